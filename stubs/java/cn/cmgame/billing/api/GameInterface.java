/*
 * Stand-in for China Mobile's game billing SDK class cn.cmgame.billing.api.GameInterface
 * (CMGC; a carrier SDK that can't be had here). Called members only.
 */
package cn.cmgame.billing.api;

public class GameInterface {
}
