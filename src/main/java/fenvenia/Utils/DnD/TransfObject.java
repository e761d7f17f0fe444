package fenvenia.Utils.DnD;

import java.awt.datatransfer.DataFlavor;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import braneLix.PlatformControl;
import braneLix.commandManager.commandManager;

import fenvenia.Control.MainControl;
import fenvenia.Node.Log.LogView;
import fenvenia.Node.Platform.PlatformView;
import fenvenia.Node.Processor.ProcessorView;
import fenvenia.Node.Stats.StatView;
import fenvenia.Node.Waveform.WaveformGraph;

/**
 * Handles the transferable objects between panels when an object is dragged and
 * dropped
 *
 * @see DropablePanel
 */
public class TransfObject implements Serializable {

    /**
     * Object types
     *
     */
    public enum TransfType {

        /**
         * valueOfStr looks types up by these strings, so each must be unique.
         */
        LOG("logview"),
        STAT("statview"),
        PROC("procview"),
        WAVEVIEW("waveview"),
        PLATVIEW("platview");
        private String desc;

        TransfType(String desc) {
            this.desc = desc;
        }

        public String toString() {
            return desc;
        }

        /**
         * Returns null when no type has this description.
         */
        public static TransfType valueOfStr(String desc) {
            for (int i = 0; i < TransfType.values().length; i++) {
                if (TransfType.values()[i].desc.equals(desc)) {
                    return TransfType.values()[i];
                }
            }
            return null;
        }

        /**
         * Proper object type from the object instance
         *
         * @param object Object to get the type
         * @return The type of the object
         */
        public static TransfType valueOf(TransfResizePanel object) {
            if (object instanceof LogView) {
                return TransfType.LOG;
            }
            if (object instanceof StatView) {
                return TransfType.STAT;
            }
            if (object instanceof ProcessorView) {
                return TransfType.PROC;
            }
            if (object instanceof WaveformGraph) {
                return TransfType.WAVEVIEW;
            }
            if (object instanceof PlatformView) {
                return TransfType.PLATVIEW;
            }
            return null;
        }
    }
    /**
     * Inner object type
     */
    public TransfType type;
    /**
     * Data to moved as an array of strings
     */
    public String[] info;

    /**
     * Constructor by copy an object
     *
     * @param object Object to copy
     */
    public TransfObject(TransfResizePanel object) {
        // The panel's data is read once, at drag time. Later changes to the panel are not carried.
        this.type = TransfType.valueOf(object);
        info = object.getTransferData();
    }

    /**
     * Constructor from and explicity type and data. This type of object should
     * be used to a new object after a drop on a DropablePanel
     *
     * @param type Type of the object constructed
     * @param info Data of the new object
     */
    public TransfObject(TransfType type, String info[]) {
        // type must be non-null whenever info is non-null, or newObject throws.
        this.type = type;
        this.info = info;
    }

    /**
     * Construct a new panel instance from an initialized TransfObject
     *
     * @see TransfObject
     * @param flavor Data Flavor of the new panel
     * @return New panel
     */
    public TransfResizePanel newObject(DataFlavor flavor) {

        // A null info yields a null panel, which the drop target receives as the dropped object.
        if (info == null) {
            return null;
        }
        switch (type) {
            case LOG:
                try {
                    // Construction failures are logged and turn into a null result rather than an
                    // exception.
                    return new LogView(info, flavor);
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(TransfObject.class.getName()).log(Level.SEVERE, null, ex);
                }
                return null;
            case STAT:
                try {
                    return new StatView(info, flavor);
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(TransfObject.class.getName()).log(Level.SEVERE, null, ex);
                } catch (MainControl.PlatformNotConnected ex) {
                    Logger.getLogger(TransfObject.class.getName()).log(Level.SEVERE, null, ex);
                } catch (PlatformControl.WaveformNotFoundException ex) {
                    Logger.getLogger(TransfObject.class.getName()).log(Level.SEVERE, null, ex);
                } catch (commandManager.ErrorInCommandException ex) {
                    Logger.getLogger(TransfObject.class.getName()).log(Level.SEVERE, null, ex);
                }
                return null;
            case PROC:
                // Only LOG and STAT views take the flavor. The others are built from info alone.
                return new ProcessorView(info);
            case WAVEVIEW:
                return new WaveformGraph(info);
            case PLATVIEW:
                return new PlatformView(info);
        }
        // Reached only if a new type is added without a case here.
        return null;
    }
}
