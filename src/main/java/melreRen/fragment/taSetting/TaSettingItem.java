/*
 * Mutable record for one editable indicator parameter: its current value, default and allowed
 * min-to-max range, with every numeric field starting as null.
 */
package melreRen.fragment.taSetting;

public class TaSettingItem {
    public String name;
    public String key;
    public Integer value;
    public Integer defaultValue;
    public Boolean enabled;
    public Integer minValue;
    public Integer maxValue;

    public TaSettingItem() {
        this.name = "";
        this.key = "";
        this.value = null;
        this.defaultValue = null;
        this.enabled = null;
        this.minValue = null;
        this.maxValue = null;
    }
}
