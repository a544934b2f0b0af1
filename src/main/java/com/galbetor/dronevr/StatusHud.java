/*
 * Draws a status box holding a fill bar for the weakest of three levels, with the three levels
 * written as text beside it. The outline and the bar are given in unit coordinates from -1 to 1
 * and are scaled by w/2 and h/2 about (x, y, z). The text is drawn in the caller's coordinates at
 * x + w. Callers set powerLevel, downLevel and radioLevel as percentages before calling draw().
 */
package com.galbetor.dronevr;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.galbetor.foundation.graphics.FontLoader;
import com.galbetor.foundation.graphics.PolygonRenderer;
import com.galbetor.foundation.graphics.RectRenderer;
import com.galbetor.foundation.graphics.TextRenderer;

public class StatusHud {
    public int frameColor = Color.BLACK;
    public int okColor = Color.GREEN;
    public int warnColor = Color.RED;

    public float powerLevel;
    public float downLevel;
    public float radioLevel;
    public float frameWidth = 4.0f;
    public float bodyLineWidth = 2.0f;

    private PolygonRenderer outline;
    private RectRenderer bar;
    private TextRenderer textRenderer;


    public StatusHud(FontLoader fontLoader) {

        // These are nine points, and the last repeats the first to close the loop: a body from y
        // -0.8 to 1, with a narrower tab below it that reaches -1.
        float[] vertices = {
                -1,  1, 0,
                -1, -0.8f, 0 ,
                -0.5f, -0.8f, 0 ,
                -0.5f, -1, 0 ,
                 0.5f, -1, 0 ,
                 0.5f, -0.8f, 0 ,
                 1, -0.8f, 0 ,
                 1,  1, 0,
                -1,  1, 0,
        };

        outline = new PolygonRenderer(9);
        outline.setVertices(vertices, 0, 9 * 3);

        bar = new RectRenderer();

        textRenderer = new TextRenderer(fontLoader);
        textRenderer.scale = 0.012f;
        textRenderer.setColor(Color.GREEN);
    }


    public void setProjectionMatrix(float[] matrix) {
        outline.setProjectionMatrix(matrix);
        bar.setProjectionMatrix(matrix);
        textRenderer.setProjectionMatrix(matrix);
    }

    public void setViewMatrix(float[] matrix) {
        outline.setViewMatrix(matrix);
        bar.setViewMatrix(matrix);
        textRenderer.setViewMatrix(matrix);
    }


    public void draw(float x, float y, float z, float w, float h, TextRenderer textBatch) {

        float[] matrix = new float[16];

        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, x, y, z);
        Matrix.scaleM(matrix, 0, w/2, h/2, 1);

        bar.setModelMatrix(matrix);
        outline.setModelMatrix(matrix);
        // The outline is drawn twice, first wide in frameColor and then in the status colour at
        // bodyLineWidth on top, so the frame colour shows as a border around it.
        GLES20.glLineWidth(frameWidth);
        outline.setColor(frameColor);
        outline.prepare();
        outline.draw();

        // The weakest level decides both the bar and the colour after clamping to 0..100; below
        // 30, warnColor is used.
        float level = Math.min(downLevel, Math.min(powerLevel,  radioLevel));

        if (level > 100.0f)
            level = 100.0f;

        if (level < 0)
            level = 0;


        if (level >= 30.0f) {
            outline.setColor(okColor);
            bar.setColor(okColor);

        } else {
            outline.setColor(warnColor);
            bar.setColor(warnColor);
        }

        GLES20.glLineWidth(bodyLineWidth);
        outline.draw();

        // Example: level 50 gives height 0.8 and level 100 gives 1.6, with the rectangle's y
        // argument at 0.9 minus the height.
        float height = 0.016f * level;

        bar.setRect(-0.8f, 0.9f - height, 0, 1.6f, height);
        bar.prepare();
        bar.fill();


        // A level above 100 is written as "--".
        String strDown = (downLevel <= 100.0f) ? String.format("D %.0f%%", downLevel) : "D --";
        String strPowerLevel = (powerLevel <= 100.0f) ? String.format("P %.0f%%", powerLevel) : "P --";
        String strRadioLevel = (radioLevel <= 100.0f) ? String.format("R %.0f%%", radioLevel) : "R --";

        // lh is half a line height, measured with textBatch, so the three lines at y - 3lh, y - lh
        // and y + lh sit one line apart.
        float lh =  textBatch.measureHeight(strDown) / 2.0f;

        textRenderer.drawText(strDown, x + w, y - 3.0f * lh, z, null);
        textRenderer.drawText(strPowerLevel, x + w, y - lh, z, null);
        textRenderer.drawText(strRadioLevel, x + w, y + lh, z, null);
    }
}
