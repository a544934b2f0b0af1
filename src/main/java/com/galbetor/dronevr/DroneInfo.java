package com.galbetor.dronevr;

/**
 * Describes a drone model: its type id, name and picture resources, product id and the DJI model name it accepts.
 */
public class DroneInfo {
    public final int id;
    /**
     * displayName and image are resource ids, used with getString and as a compound drawable in
     * ChooseDroneActivity.
     */
    public final int displayName;
    public final int image;
    public final String productId;
    public final String modelName;

    public DroneInfo(int id, int displayName, int image, String productId, String modelName) {
        this.id = id;
        this.displayName = displayName;
        this.image = image;
        this.productId = productId;
        this.modelName = modelName;
    }
}
