package fenvenia.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Reads and writes the whole text of a file.
 */
public class ReadWriteTextFile {

    /**
     * Returns the text of the file, each line ended by the line separator, or null when the file
     * cannot be read.
     */
    public static String getContents(File file) {
        StringBuilder contents = new StringBuilder();
        try {
            BufferedReader input = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = input.readLine()) != null) {
                    contents.append(line);
                    contents.append(System.getProperty("line.separator"));
                }
            } finally {
                input.close();
            }
        } catch (IOException ex) {
            return null;
        }
        return contents.toString();
    }

    /**
     * Replaces the text of the file with the given text.
     */
    public static void setContents(File file, String contents) throws IOException {
        Writer output = new FileWriter(file);
        try {
            output.write(contents);
        } finally {
            output.close();
        }
    }
}
