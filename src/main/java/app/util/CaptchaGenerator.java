/*
 * Draws a random code onto a small bitmap and remembers it, so a caller shows createBitmap's image
 * and then compares input with getCode. The instance is shared through getInstance. Each
 * createBitmap call replaces the stored code and resets the drawing cursor, so getCode returns
 * null until the first call.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public class CaptchaGenerator {
    /**
     * The set leaves out 0, 1 and O.
     */
    private static final char[] CHARACTERS = {'2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
            'I', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
    private static CaptchaGenerator instance;
    private String code;
    private int height = 40;
    private int length = 6;
    private int lineCount = 1;
    private int charSpacing = 5;
    private int minY = 15;
    private int yRange = 20;
    private int baseline = 15;
    private int width = 100;
    private Random random = new Random();
    private int fontSize = 19;
    private int x;
    private int y;

    private String generateCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARACTERS[random.nextInt(CHARACTERS.length)]);
        }
        return sb.toString();
    }

    private void drawNoiseLine(Canvas canvas, Paint paint) {
        int color = randomColor();
        int startX = random.nextInt(width);
        int startY = random.nextInt(height);
        int stopX = random.nextInt(width);
        int stopY = random.nextInt(height);
        paint.setStrokeWidth(1.0f);
        paint.setColor(color);
        canvas.drawLine((float) startX, (float) startY, (float) stopX, (float) stopY, paint);
    }

    private int randomColor() {
        return randomScaledColor(1);
    }

    /**
     * Each channel is nextInt(200) divided by scale, so with scale 1 the values stay in 0 to 199.
     */
    private int randomScaledColor(int scale) {
        int r = random.nextInt(200);
        int g = random.nextInt(200);
        return Color.rgb(r / scale, g / scale, random.nextInt(200) / scale);
    }

    /**
     * Steps x by charSpacing + 11 = 16 and picks a baseline y from minY to minY + yRange - 1, that
     * is 15 to 34, inside the 40-pixel height.
     */
    private void advanceCursor() {
        x += charSpacing + 11;
        y = minY + random.nextInt(yRange);
    }

    private void applyRandomStyle(Paint paint) {
        paint.setColor(randomColor());
        paint.setFakeBoldText(true);
    }

    public static CaptchaGenerator getInstance() {
        if (instance == null) {
            instance = new CaptchaGenerator();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        code = generateCode();
        canvas.drawColor(Color.parseColor("#C5C5C5"));
        Paint paint = new Paint();
        paint.setTextSize((float) fontSize);
        // Starting at -13 makes the first advance put the first glyph at x = 3. Six glyphs then
        // land at 3, 19, 35, 51, 67 and 83, within the 100-pixel width.
        x = -13;
        for (int i = 0; i < code.length(); i++) {
            applyRandomStyle(paint);
            advanceCursor();
            canvas.drawText(code.charAt(i) + "", (float) x, (float) y, paint);
        }
        // Noise lines are drawn after the text, so they cross over the glyphs.
        for (int j = 0; j < lineCount; j++) {
            drawNoiseLine(canvas, paint);
        }
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    public String getCode() {
        return this.code;
    }
}
