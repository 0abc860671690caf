/*
 * Callbacks for a low battery and for a change of charging state.
 */
package unnamed;

public interface BatteryListener {
    void onLowBattery();
    void onChargingChanged(boolean status);
}
