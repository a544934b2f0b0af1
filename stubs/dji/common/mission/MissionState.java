// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.mission;

public class MissionState {
    private final String name;

    public MissionState(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) { return other instanceof MissionState && ((MissionState) other).name.equals(name); }

    @Override
    public int hashCode() { return name.hashCode(); }

    @Override
    public String toString() { return name; }
}
