// Stand-in for the text info of an outside text-layer module, msl.textmodule (not served here):
// position, box size, text, font, colours, alphas, shadow, background and rotation of one text on
// the after-edit screen. The text view TextLayerView draws from it.
package msl.textmodule;

public class TextInfo {

    float x;
    float y;
    int width;
    int height;
    String text = "";
    String fontName = "";
    /** Text colour. */
    int textColor;
    /** Text opacity in percent, 0..100. */
    int textAlpha = 100;
    int shadowColor;
    /** Shadow radius in px; 0 draws no shadow. */
    int shadowProgress;
    int bgColor;
    /** Name of a drawable drawn behind the text; "0" for none. */
    String bgDrawable = "0";
    /** Background opacity, 0..255. */
    int bgAlpha = 255;
    float rotation;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontName() {
        return fontName;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowProgress(int shadowProgress) {
        this.shadowProgress = shadowProgress;
    }

    public int getShadowProgress() {
        return shadowProgress;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }
}
