package braneLix.commandManager;

import fenvenia.Utils.Vertex.VGraphPanel;

/** Represents an interface */
public class ItfInfo implements VGraphPanel.VEdge{	
	public String		remoteName,	//name of the remote interface
						remoteObjectName, //name of the remote object
						name;		//local name of the interface
	public Integer 		mode,		//direction (1:in,2:out,3:in/out)
						delay,
						xitf_id,	//identifier of interface
						fifo_usage,	//fifo usage in KB
						BW;         //bandwidth
	public ObjectInfo	remoteExec; //reference to the remote object 
	public ItfInfo remoteItf;
	
	/** Enumeration with the interface directions */
	public enum Mode
	{
		IN(1),OUT(2),INOUT(3);
		public int num;
		Mode(int num) {this.num=num;}
	};
	
	public int order;
	/**
	 * Unboxes mode, so a null mode throws; an in/out interface (3) is neither read-only nor
	 * write-only.
	 */
	public boolean isReadOnly(){	
		return mode.intValue()==Mode.IN.num;		
	}
	public boolean isWriteOnly()
	{
		return mode.intValue()==Mode.OUT.num;
	}
	
	public enum ViewInfo implements VGraphPanel.VGraphPanelView{
		NOT(0,"Nothing"),
		BPTS(1,"BPTS"),
		FIFO(1,"Buffer usage");
		private int id;
		private String desc;
			
		ViewInfo(int Id,String desc){
			this.desc=desc;
			this.id=Id;
		}
		public String toString(){
			return this.desc;
		}
		public String toStringId(){
			return String.valueOf(id);
		}
	}
	
	public String view;
		
	/**
	 * Stays null until selectView has run.
	 */
	public String toString() { return view; }

	/**
	 * Expects an ItfInfo.ViewInfo; a null item makes the switch throw. The text chosen here is
	 * what toString returns until the next call.
	 */
	public void selectView(Object selectedItem) 
	{
			switch((ViewInfo)selectedItem){
			case NOT: view="";break;
			case BPTS: view=String.valueOf(BW);break;
			case FIFO: view=fifo_usage+" KB";break;
		}
		
	}
}
