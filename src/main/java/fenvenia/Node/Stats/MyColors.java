package fenvenia.Node.Stats;

import java.awt.Color;

/**
 * The colours of the graphics, each with a name and an index. Saved graphics keep the index; the
 * index of a colour outside the table is the one of the nearest colour in it.
 */
public class MyColors {

    private static final String[] names = {
        "red", "green", "magenta", "orange", "cyan", "pink", "darkGray", "black",
        "blue", "gray", "yellow", "lightYellow", "white", "lightGray", "darkGreen", "darkBlue"
    };
    private static final Color[] colors = {
        Color.red, new Color(0, 170, 0), Color.magenta, Color.orange, Color.cyan, Color.pink, Color.darkGray, Color.black,
        Color.blue, Color.gray, Color.yellow, new Color(255, 255, 204), Color.white, Color.lightGray, new Color(0, 100, 0), new Color(0, 0, 128)
    };

    /**
     * @return the colour of that name (ignoring case), black for an unknown name
     */
    public static Color decodeColor(String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return colors[i];
            }
        }
        return Color.black;
    }

    /**
     * @return the colour of that index; indexes past the table start again from its beginning
     */
    public static Color decodeColor(int index) {
        int n = index % colors.length;
        return colors[n < 0 ? n + colors.length : n];
    }

    /**
     * @return the index of the colour, or of the nearest one in the table
     */
    public static int getIndexColor(Color c) {
        int best = 0;
        long bestDist = Long.MAX_VALUE;
        for (int i = 0; i < colors.length; i++) {
            long dr = colors[i].getRed() - c.getRed();
            long dg = colors[i].getGreen() - c.getGreen();
            long db = colors[i].getBlue() - c.getBlue();
            long dist = dr * dr + dg * dg + db * db;
            if (dist < bestDist) {
                bestDist = dist;
                best = i;
            }
        }
        return best;
    }

    /**
     * @return the colour names in index order
     */
    public static String[] getNames() {
        return names.clone();
    }
}
