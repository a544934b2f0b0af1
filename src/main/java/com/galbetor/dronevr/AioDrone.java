/*
 * A DJI-based drone built from one fixed DroneInfo whose readFrame always returns an empty array.
 */
package com.galbetor.dronevr;

public class AioDrone extends DJIBaseDrone {

    public AioDrone()
    {
        super(new DroneInfo(200, R.string.drone_name_aio, R.drawable.aio, "com.galbetor.dronevr.xq3vf", "aio"));
    }

    @Override
    public byte[] readFrame() {
        return new byte[0];
    }
}
