/*
 * Holds the measured timing and operation counts of one remote object and turns them into the
 * label, fill colour, load fraction and table row that a graph panel and a statistics table show
 * for it. The full constructor stores the measurements and starts in a per-period CPU view.
 * selectView then recomputes printview, usage, cpu and periodView together for the chosen
 * ViewInfo. toString, getUsage, getTotal, getPeriod and getColor only read those cached values, so
 * they reflect the last view selected. Outgoing ItfInfo entries in itfs supply the graph edges.
 */
package braneLix.commandManager;

import java.awt.Color;
import java.text.DecimalFormat;

import fenvenia.Utils.Vertex.VGraphPanel;

/** Represents a remote object in the platform */
public class ObjectInfo implements VGraphPanel.VNode {

	public String			name;			//object name
	public Integer 			tstamp,			//time stamp
							obj_id,			//object identifier
							status, 		//remote object status
							period,			//object period
							end_usec,    //time reserved for relinquish 
							max_usec,    // maximum computing time spent in a tick for this object           				
							cpu_usec,       // cpu (real execution time) needed to execute tasks (in usec)	
							pe_id;         // processing element identifier
	/**
	 * Must equal the number of slots filled by both toStrings and listColumns, whose index i
	 * describes the same column.
	 */
	final static int NUM_FIELDS=13;
	public ItfInfo[]	itfs;			//object interfaces
	public Integer C;
	public String exeName;
	private Integer nvcs;
	public Integer core_id;
	private Double cpu_var;
	public Integer mean_mac,max_mac;
	public Integer pecore_idx;
	public Integer nof_rtfaults;
	private  String printview;
	private float usage;
	/**
	 * Only read by the operation-count views of selectView; when null, those views give zero usage
	 * and zero period.
	 */
	public ProcInfo processor;
	
	public int periodView;
	private String waveformName; //name of the waveform if we are in a multiwaveform
	
	/**
	 * Palette cycled by pecore_idx for the mapping view.
	 */
	Color[] colors={Color.gray,Color.blue,Color.orange,Color.yellow,Color.GREEN};
	
	public enum ViewInfo implements VGraphPanel.VGraphPanelView{
		
		NOT(0,"Nothing"),
		USECMAX(1,"Max CPU"),
		USECMEAN(2,"Mean CPU"),
		USAGE(3,"CPU usage"),
		MAXMACS(4,"Max real KOPTS"),
		MEANMACS(5,"Mean real KOPTS"),
		MACS(6,"KOPTS"),MAPPING(7,"Show Mapping");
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
		/**
		 * Linear search over the ids; returns null when no constant has that id.
		 */
		public static ViewInfo fromId(int id){
			for(int i=0;i<ViewInfo.values().length;i++)
				if (ViewInfo.values()[i].id==id)
					return ViewInfo.values()[i];
			return null;
		}		
	}
	
	/**
	 * printview is compared by reference. The constructor and the default view set it to the very
	 * name object, so then the label is the name alone, or empty when names are hidden. Any other
	 * view text is shown in parentheses before the name, or alone.
	 */
	public String toString() { 
		if (printview==null) return name;
		else if(printview!=name)
			if (showName)
			return "("+printview+") " +name;
			else
				return printview;
		else
			if (showName)
				return printview;
			else
				return "";
		}
	public String getPEString() { return pe_id.toString()+":"+core_id.toString(); }
	
	/**
	 * Needs an object built by the full constructor, since the no-arg one leaves max_usec, core_id
	 * and nof_rtfaults null. The two percentages divide by period: cpu_usec 250 and period 1000
	 * give "25.00".
	 */
	public String[] toStrings(){ 
		String[] names=new String[NUM_FIELDS];
		DecimalFormat df = new DecimalFormat ("00.00");
		names[0]= getPEString();
		names[1]= name;
		names[2]= tstamp.toString();
		names[3]= period.toString();
		names[4]= end_usec.toString();
		names[5]= cpu_usec.toString();	
		names[6]= cpu_var.toString();	
		names[7]= max_usec.toString();
		names[8]= mean_mac.toString();	
		names[9]= max_mac.toString();
		names[10]= df.format(cpu_usec.doubleValue()*100/period.doubleValue());
		names[11]= df.format(max_usec.doubleValue()*100/period.doubleValue());
		names[12]= nof_rtfaults.toString();
		return names;
	}
	
	public static String[] listColumns()
	{
		String[] names=new String[ObjectInfo.NUM_FIELDS];
		names[0]= "PE Id";
		names[1]= "Object name";
		names[2]= "Tstamp";
		names[3]= "Period (us)";
		names[4]= "Relinquish (0)";
		names[5]= "MEAN CPU (us)";	
		names[6]= "VAR CPU (us)";	
		names[7]= "MAX CPU (us)";			
		names[8]= "MEAN CPU (MAC)";	
		names[9]= "MAX CPU (MAC)";	
		names[10]= "MEAN CPU (%)";	
		names[11]= "MAX CPU (%)";
		names[12]= "NOF RTFAULTS";
		return names;
	}	
	
	/**
	 * Sets zero or empty defaults and shows names; printview stays null, so toString returns the
	 * name until a view is chosen.
	 */
	public ObjectInfo() { 
		itfs = new ItfInfo[0];
		name= new String();
		obj_id= new Integer(0);
		status= new Integer(0);
		nvcs= new Integer(0);
		cpu_usec= new Integer(0);
		end_usec= new Integer(0);
		period= new Integer(0);
		tstamp= new Integer(0);
		pe_id = new Integer(0);
		cpu_var = new Double(0);
		mean_mac = new Integer(0);
		max_mac  = new Integer(0);
		pecore_idx= new Integer(0);
		showName=true;
		}
	public ObjectInfo(
			String name,
			Integer obj_id,
			Integer status,
			Integer tstamp,
			Integer period,
			Integer nvcs, 
			Integer end_usec,     
			Integer cpu_usec,
			Integer max_usec,    	
			Double cpu_var,
			Integer mean_mac,
			Integer max_mac,
			Integer pe_id,
			Integer core_id,
			Integer nof_rtfaults,
			Integer C,String waveformName) 
	{ 
	    // this() runs first so that itfs starts empty and showName is true before the fields are
	    // overwritten.
	    this();
		this.name=name;
		this.obj_id=obj_id;		
		this.status=status;
		this.nvcs=nvcs;
		this.end_usec=end_usec;
		this.cpu_usec=cpu_usec;
		this.max_usec=max_usec;
		this.cpu_var=cpu_var;
		this.period=period;
		this.tstamp=tstamp;
		this.pe_id=pe_id;
		this.core_id=core_id;
		this.mean_mac=mean_mac;
		this.max_mac=max_mac;
		this.nof_rtfaults=nof_rtfaults;
		this.printview=name;
		// Float division, so a zero period gives infinity or NaN instead of an exception.
		this.usage= (float) (this.getCPUusec())/period;
		this.C=C;
		this.cpu=cpu_usec;
		this.periodView=period;
		this.waveformName=waveformName;
	}
	
	public String waveformName() { return waveformName; }
	
	/**
	 * Replaces any existing interfaces with num fresh ones.
	 */
	public void createXitfs(int num) { 
		itfs = new ItfInfo[num]; 
		for (int i=0; i < num; i++)	itfs[i] = new ItfInfo();}
	
	public int getCPUusec() { return cpu_usec; }
	
	public float getCPUusage() { return usage; }

		
	public Color getMappingColor(){//to fill nodes 
		// For example, pecore_idx 7 picks colors[2], orange.
		return colors[this.pecore_idx%colors.length];
	}
	
	/**
	 * Grows the array by one, copying the old entries, and returns the new empty interface for the
	 * caller to fill.
	 */
	public ItfInfo additf() 
	{
		if (itfs==null)
		{	ItfInfo i=new ItfInfo();
			itfs=new ItfInfo[]{i};
			return i;
		}else{
			ItfInfo[] nitfs= new ItfInfo[itfs.length+1];
			for (int i=0;i<itfs.length;i++)
					nitfs[i]=itfs[i];
			itfs=nitfs;itfs[itfs.length-1]= new ItfInfo();
			return (itfs[itfs.length-1]);
		}
	}
    /**
     * Only outgoing interfaces count as edges, so a link is drawn once, from its writer; the first
     * match wins and a node never connects to itself.
     */
    public VGraphPanel.VEdge connectsWith (VGraphPanel.VNode vnode)
    {
    		if (vnode==this) 
    			return null;
    		for(int i=0;i<itfs.length;i++)
    			if (itfs[i].remoteExec==vnode && itfs[i].isWriteOnly())
    				return itfs[i];
    		return null;
    }
    private boolean showName;
    private ViewInfo currentView;
    /**
     * A null view only records showName and clears currentView, keeping the old label and usage.
     */
    public void selectView(Object selectedItem, boolean selected) 
    {	
    	showName=selected;
    	ViewInfo view=(ViewInfo)selectedItem;
    	currentView=view;
    	DecimalFormat format = new DecimalFormat("##.#");
    	if (view==null)
    		return;
    	switch(view) {
    	case USECMAX:printview=max_usec+" us";this.usage= (float)(max_usec)/period;
    	this.cpu=max_usec;this.periodView= period;
    	break;
    	case USECMEAN:printview=(getCPUusec())+" us";this.usage= (float) (this.getCPUusec())/period;
    	this.cpu=cpu_usec;this.periodView= period;
    	break;
    	case USAGE:if (period>0)
    		printview=format.format(100f*(((float) getCPUusec())/period)) +"%";
				else
				printview="N/A";
    	this.usage= (float) (this.getCPUusec())/period;
    	this.cpu=cpu_usec;this.periodView= period;
    	break;
    	// Operation views measure against the processor's capacity: max_mac 2,500,000 with totalC
    	// 5 gives label "2500", usage 0.5, cpu 2500 and periodView 5000.
    	case MAXMACS:printview=format.format(max_mac/1e3f);
    	if(processor!=null){this.usage= (float) ((((float) max_mac/(1e6*processor.totalC))));}
       	else{this.usage=0;}
    	this.cpu=max_mac/1000;this.periodView= processor!=null ? (int) (1e3*processor.totalC) : 0;
    	break;
    	case MEANMACS:printview=format.format(mean_mac/1e3f);
    	if(processor!=null){this.usage= (float) ((((float) mean_mac/(1e6*processor.totalC))));}
       	else{this.usage=0;}
    	this.cpu=mean_mac/1000;this.periodView= processor!=null ? (int) (1e3*processor.totalC) : 0;
    	break;
    	case MACS:printview=C/1e3f +"";
    	if(processor!=null){	this.usage= (float) (((C/(1e6*processor.totalC))));}
    	else{this.usage=0;}
    	this.cpu=C/1000;this.periodView= processor!=null ? (int) (1e3*processor.totalC) : 0;
    	break;
    	case MAPPING:
    	printview=this.getPEString();this.usage= (float)(this.getCPUusec())/period;
    	this.cpu=cpu_usec;this.periodView= period;
    	break;
    	// NOT falls here: the label returns to the name object and usage to mean CPU over period,
    	// while cpu keeps its previous value.
    	default: this.usage= (float) (this.getCPUusec())/period;
    	printview=name;this.periodView= period;break;
    	}
    }
	public String toStringName(){
		return name;
	}
	public VGraphPanel.VEdge[] getItfs() {
		return itfs;
	}
	public double getUsage() {
		return usage;
	}
	private Integer cpu;
	public Integer getTotal() {
		return cpu;
	}
	public int getPeriod() {
		return periodView;
	}
	public Color getColor() {
		if (this.currentView==ViewInfo.MAPPING){
			return this.getMappingColor();
		}
		// usage 0 gives (0,255,40) and usage 1 gives (255,0,40), as does an object over its period
		// (usage above 1).
		return new Color((int)(Math.min(getUsage(),1)*255),(int)((1-Math.min(getUsage(),1))*255),40);

	}


}
