// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.error;

// A null DJIError means success; a failure carries its description.
public class DJIError {
    protected String description;

    protected DJIError(String description) {
        this.description = description;
    }

    public String getDescription() { return description; }

    @Override
    public String toString() { return description; }
}
