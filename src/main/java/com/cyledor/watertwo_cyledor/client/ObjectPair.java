/*
 * Key type for a set of visited pairs. equals compares both sides by reference, and hashCode adds
 * identity hashes, so the objects' own equals and hashCode never take part.
 */
package com.cyledor.watertwo_cyledor.client;

/**
 * Two objects compared side by side in DeepObjectUtil. Pairs are equal when they hold the very
 * same two objects, so the walk can tell a pair it has already seen.
 */
class ObjectPair {
    Object left;
    Object right;

    ObjectPair(Object left, Object right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ObjectPair)) {
            return false;
        }
        ObjectPair other = (ObjectPair) o;
        return left == other.left && right == other.right;
    }

    @Override
    public int hashCode() {
        // The sum ignores order, so (a, b) and (b, a) hash alike but stay unequal.
        return System.identityHashCode(left) + System.identityHashCode(right);
    }
}
