/*
 * Holds a name, a byte code, an enabled flag and a scale for one icon. The code is stored boxed
 * but always set from a primitive, so the unboxing in getCode never meets null.
 */
package app.clinical;

class IconSpec {

    private String name = null;
    private Byte code = null;
    private boolean enabled = false;
    private float scale = 0f;

    public IconSpec(
            String name,
            byte code,
            boolean enabled,
            float scale) {
        this.name = name;
        this.code = code;
        this.enabled = enabled;
        this.scale = scale;
    }

    public String getName() {
        return this.name;
    }

    public byte getCode() {
        return this.code;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public float getScale() {
        return this.scale;
    }

}
