package fenvenia.graph;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Marker shapes read from a text file. "start N [fill]" opens marker number N, "m x y" moves the
 * pen, "l x y" draws a line to (x, y) and "end" closes the marker; '#' starts a comment. The
 * coordinates are pixels around the point at scale 1; a "fill" marker is filled, the others are
 * outlined.
 */
public class Markers {

    private Vector shapes = new Vector();
    private Vector filled = new Vector();

    public Markers(File file) throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(file));
        try {
            GeneralPath path = null;
            int number = 0;
            boolean fill = false;
            String line;
            int lineNumber = 0;
            while ((line = br.readLine()) != null) {
                lineNumber++;
                int hash = line.indexOf('#');
                if (hash >= 0) {
                    line = line.substring(0, hash);
                }
                StringTokenizer st = new StringTokenizer(line);
                if (!st.hasMoreTokens()) {
                    continue;
                }
                String key = st.nextToken();
                try {
                    if (key.equals("start")) {
                        number = Integer.parseInt(st.nextToken());
                        fill = st.hasMoreTokens() && st.nextToken().equals("fill");
                        path = new GeneralPath();
                    } else if (key.equals("end") && path != null) {
                        while (shapes.size() <= number) {
                            shapes.add(null);
                            filled.add(Boolean.FALSE);
                        }
                        shapes.set(number, path);
                        filled.set(number, Boolean.valueOf(fill));
                        path = null;
                    } else if ((key.equals("m") || key.equals("l")) && path != null) {
                        float x = Float.parseFloat(st.nextToken());
                        float y = Float.parseFloat(st.nextToken());
                        if (key.equals("m")) {
                            path.moveTo(x, y);
                        } else {
                            path.lineTo(x, y);
                        }
                    } else {
                        throw new IOException("Bad marker line " + lineNumber + " in " + file);
                    }
                } catch (RuntimeException e) {
                    throw new IOException("Bad marker line " + lineNumber + " in " + file);
                }
            }
        } finally {
            br.close();
        }
    }

    /**
     * Draws marker number m centred at (x, y), in the current colour. Unknown numbers draw nothing.
     */
    public void draw(Graphics2D g, int m, double scale, int x, int y) {
        if (m < 0 || m >= shapes.size() || shapes.get(m) == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(x, y);
        g2.scale(scale, scale);
        GeneralPath p = (GeneralPath) shapes.get(m);
        if (((Boolean) filled.get(m)).booleanValue()) {
            g2.fill(p);
        }
        g2.draw(p);
        g2.dispose();
    }
}
