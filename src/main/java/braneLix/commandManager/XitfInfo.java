package braneLix.commandManager;

import fenvenia.Utils.Vertex.VGraphPanel;

/** Represents an interface between two processors of the platform */
public class XitfInfo implements VGraphPanel.VEdge {

    public Integer mode,        //direction (1:in,2:out,3:in/out)
                   xitf_id;     //identifier of interface
    public Double BW,           //free bandwidth
                  totalBW;      //bandwidth
    public ProcInfo remoteProc; //processor at the other end
    public XitfInfo remoteItf;  //interface at the other end

    /** Enumeration with the interface directions */
    public enum Mode {
        IN(1), OUT(2), INOUT(3);
        public int num;
        Mode(int num) { this.num = num; }
    }

    public enum ViewInfo implements VGraphPanel.VGraphPanelView {
        NOT(0, "Nothing"),
        BW(1, "Free bandwidth"),
        TOTALBW(2, "Bandwidth");
        private int id;
        private String desc;

        ViewInfo(int Id, String desc) {
            this.desc = desc;
            this.id = Id;
        }
        public String toString() {
            return this.desc;
        }
        public String toStringId() {
            return String.valueOf(id);
        }
    }

    public String view;

    /** Stays null until selectView has run. */
    public String toString() { return view; }

    public boolean isWriteOnly() {
        return mode.intValue() == Mode.OUT.num;
    }

    public void selectView(Object selectedItem) {
        switch ((ViewInfo) selectedItem) {
            case NOT: view = ""; break;
            case BW: view = String.valueOf(BW); break;
            case TOTALBW: view = String.valueOf(totalBW); break;
        }
    }
}
