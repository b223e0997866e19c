// Stand-in for AltBeacon's Identifier (a device's beacon service; AltBeacon needs AndroidX, not served here):
// one beacon id part, a UUID or a number.
package org.altbeacon.beacon;

public class Identifier {
    private final String value;

    private Identifier(String value) {
        this.value = value.toLowerCase();
    }

    /**
     * Accepts any text; AltBeacon throws on malformed ones.
     */
    public static Identifier parse(String value) {
        return new Identifier(value);
    }

    public static Identifier fromInt(int value) {
        return new Identifier(String.valueOf(value));
    }

    public int toInt() {
        return Integer.parseInt(value);
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && value.equals(((Identifier) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
