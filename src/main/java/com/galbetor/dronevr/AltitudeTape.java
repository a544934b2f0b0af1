package com.galbetor.dronevr;

import android.graphics.Color;
import android.opengl.Matrix;

import com.galbetor.foundation.graphics.FontLoader;
import com.galbetor.foundation.graphics.LineRenderer;
import com.galbetor.foundation.graphics.TextRenderer;

/**
 * Vertical altitude ladder for the HUD, drawn in 3D with the projection and view matrices shared
 * by its lines and labels.
 */
public class AltitudeTape {
    private LineRenderer lineBatch;
    private TextRenderer labelRenderer;

    public AltitudeTape(FontLoader fontLoader) {
        lineBatch = new LineRenderer();

        labelRenderer = new TextRenderer(fontLoader);
        labelRenderer.scale = 0.015f;
        labelRenderer.setColor(Color.GREEN);
    }

    public void setColor(int color) {
        lineBatch.setColors(color, color);
    }

    public void setProjectionMatrix(float[] matrix) {
        lineBatch.setProjectionMatrix(matrix);
        labelRenderer.setProjectionMatrix(matrix);
    }

    public void setViewMatrix(float[] matrix) {
        lineBatch.setViewMatrix(matrix);
        labelRenderer.setViewMatrix(matrix);
    }


    /**
     * Draws horizontal lines every 2 units and labelled full-width lines every 10, within a box of
     * height h centred at (x, y, z), with a pointer at the current value. The box spans 25 units.
     */
    public void draw(float x, float y, float z, float w, float h, float value, boolean showLabels) {

        // Model matrix holding only the translation to (x, y, z). It is also passed to the label
        // renderer so labels move with the lines.
        float[] matrix = new float[16];

        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, x, y, z);

        lineBatch.setModelMatrix(matrix);

        lineBatch.prepare();

        // coordinates below are relative to the translated origin
        float minY = 0 - h / 2;
        float maxY = 0 + h / 2;

        float minX = 0 - w / 2;
        float maxX = 0 + w / 2;

        float rangeY = 25;
        float offsetX = w / 2;

        // Height per unit of value. For example, h = 5 gives 0.2 per unit, so the line for value+5
        // sits 1 below centre.
        float tY = h / rangeY;

        // Alpha steps in exact whole numbers (float is exact here), so the modulo test reliably
        // finds multiples of 10.
        for (float alpha = -100; alpha < 1000; alpha += 2.0f) {

            // A higher alpha is drawn lower. The current value is always at y = 0.
            float fy = 0 - (alpha - value) * tY;

            // Only values from -100 to 998 get lines, so a value far outside that range shows an
            // empty tape. A NaN value also fails this test and draws nothing.
            if (!(fy >= minY && fy <= maxY))
                continue;


            // A multiple of 10 gets a full-width line and an optional label. Other even values get
            // a half line from the left edge to the centre.
            if (Math.abs(alpha % 10.0f) < 0.00001f) {

                lineBatch.setLine(minX, fy, 0, maxX, fy, 0);

                lineBatch.prepare();
                lineBatch.draw();

                if (showLabels) {
                    String label = String.format("%.0f", alpha);
                    float lh = labelRenderer.measureHeight(label);
                    // The label starts a quarter of its height right of the line and is lowered by
                    // 0.45 of its height, so it sits about centred on the line.
                    labelRenderer.drawText(label, maxX + lh / 4.0f, fy - lh * 0.45f, 0.0f, matrix);
                }

            } else {

                lineBatch.setLine(minX, fy, 0, 0, fy, 0);

                lineBatch.prepare();
                lineBatch.draw();
            }
        }

        lineBatch.prepare();

        // These two lines form the centre marker to the left of the ladder. Their y-ends use maxX
        // and minX, which puts them at ±w/2.
        lineBatch.setLine(minX, 0, 0, minX - offsetX, maxX, 0);
        lineBatch.draw();

        lineBatch.setLine(minX, 0, 0, minX - offsetX, minX, 0);
        lineBatch.draw();

        if (showLabels) {
            String label = String.format("%.0f", value);

            float lw =  labelRenderer.measureWidth(label);
            float lh =  labelRenderer.measureHeight(label);

            // The current value is right-aligned so that it ends at the marker tip, offsetX left
            // of the ladder.
            labelRenderer.drawText(label, minX - lw - offsetX, 0 - lh * 0.45f, 0.0f, matrix);
        }
    }
}
