// Stand-in for msl.textmodule.f, the text info of an outside text-layer module (obfuscated, not
// served here): position, box size, text, font, colours, alphas, shadow, background and rotation
// of one text on the after-edit screen. The text view msl.textmodule.c draws from it.
package msl.textmodule;

public class f {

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

    public void a(float x) {
        this.x = x;
    }

    public void b(float y) {
        this.y = y;
    }

    public float l() {
        return x;
    }

    public float m() {
        return y;
    }

    public void a(int width) {
        this.width = width;
    }

    public int a() {
        return width;
    }

    public void b(int height) {
        this.height = height;
    }

    public int b() {
        return height;
    }

    public void b(String text) {
        this.text = text;
    }

    public String d() {
        return text;
    }

    public void a(String fontName) {
        this.fontName = fontName;
    }

    public String c() {
        return fontName;
    }

    public void c(int textColor) {
        this.textColor = textColor;
    }

    public int e() {
        return textColor;
    }

    public void d(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int f() {
        return textAlpha;
    }

    public void f(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int h() {
        return shadowColor;
    }

    public void e(int shadowProgress) {
        this.shadowProgress = shadowProgress;
    }

    public int g() {
        return shadowProgress;
    }

    public void g(int bgColor) {
        this.bgColor = bgColor;
    }

    public int j() {
        return bgColor;
    }

    public void c(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public String i() {
        return bgDrawable;
    }

    public void h(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public int k() {
        return bgAlpha;
    }

    public void c(float rotation) {
        this.rotation = rotation;
    }

    public float n() {
        return rotation;
    }
}
