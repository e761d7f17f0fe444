/*
 * Describes one processing element, or one core copied from it, and computes the label and load
 * fraction a graph panel shows for it. selectView caches viewString and usage for the chosen
 * ViewInfo, which toString, getUsage and getColor then read. Edges come from connectsWith, which
 * links cores sharing an id through their internal bandwidth and otherwise uses outgoing XitfInfo
 * entries. addInputItf creates the matching input side of a link.
 */
package braneLix.commandManager;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.Vector;

import fenvenia.Utils.FormatNumber;
import fenvenia.Utils.Vertex.VGraphPanel;

/** Represents a processor/PLATFORM ressource in the remote platform */
public class ProcInfo implements VGraphPanel.VNode {

	public Integer 		id,			//identifier in the platform
						plat_family; 	//family
	public int nofObjects;    //nr of objects running on the board
	public int max_cpu,   // in usec
		mean_cpu,  // in usec
		mean_tslot,// in usec
		max_mac,
		mean_mac;
	public Double 		C;       	// free instructions per second initially
	public Double intBW,// interface bandwidth initially
	totalC,totalintBW;
	
	public String name;		//board model name
	public XitfInfo[] xitfs;		//board interfaces
		
	public Integer core_id; 
	/**
	 * Copies capacity, bandwidth and identity; the copy refers to the same xitfs array and cores
	 * list. With nof_cores 1 the copy gets core_id 1 and name suffix "_1", and nof_cores becomes
	 * 2.
	 */
	public ProcInfo copyCore()
	{
		
		ProcInfo p= new ProcInfo();
		p.C=this.C;
		p.totalC=this.totalC;
		p.intBW=this.intBW;
		p.totalintBW=this.totalintBW;
		p.xitfs=this.xitfs;
		p.id=this.id;
		p.core_id=this.nof_cores;
		this.nof_cores++;
		p.name=this.name.concat("_"+p.core_id);
		p.plat_family=this.plat_family;
		p.cores=this.cores;
		this.cores.add(p);
		this.cores.add(this);
		return p;
	}
	
	
	
	public int nof_cores;
	private Vector<ProcInfo> cores=new Vector<ProcInfo>();
	
	public String viewString;
	public enum ViewInfo implements VGraphPanel.VGraphPanelView{
		TOTALMOPTS(0,"MOPTS"),
		MOPTS(1,"Free MOPTS"),
		USAGEMOPTS(4,"% MOPTS"),
		REALMEANMOPTS(2,"Measured Mean MOPTS"),
		REALMAXMOPTS(3,"Measured Max MOPTS"),
		USAGEREALMEANMOPTS(5,"% Measured Mean MOPTS"),
		USAGEREALMAXMOPTS(6,"% Measured Max MOPTS"),
		MEANTIME(10,"Mean time"),
		MAXTIME(11,"Max time"), 
		USAGETIME(12,"% Time"), 
		NOFOBJ(13,"Number of Objects");
		
		private Object id;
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
	public String toString() { return this.viewString; }
	
	public String toStringCoreId(){ return String.valueOf(id)+":"+String.valueOf(core_id); }
	
	/**
	 * Starts as a single core with id 0 and no interfaces.
	 */
	public ProcInfo() { 
		xitfs = new XitfInfo[0];
		nofObjects= new Integer(0);
		nof_cores=1;
		core_id=0;
	}

	private double usage;

	/**
	 * Copies the array into one a slot longer and returns the new empty interface.
	 */
	public XitfInfo addxitf() 
	{
			XitfInfo[] nxitfs= new XitfInfo[xitfs.length+1];
			for (int i=0;i<xitfs.length;i++)
					nxitfs[i]=xitfs[i];
			xitfs=nxitfs;xitfs[xitfs.length-1]= new XitfInfo();
			return nxitfs[nxitfs.length-1];	
	}

	public void createXitfs(int num) { 
		xitfs = new XitfInfo[num]; 
		for (int i=0; i < num; i++)
			xitfs[i] = new XitfInfo();
	}

	/**
	 * C is the free capacity and totalC the total, so usage is the used share: C 30 and totalC 100
	 * give usage 0.7 and "70 %". Measured views divide operation counts by 1e6*totalC. Time views
	 * divide by mean_tslot and fall back to zero when it is not positive.
	 */
	public void selectView(Object selectedItem, boolean selected) 
	{
		DecimalFormat format = new DecimalFormat("##.#");
		ViewInfo view= (ViewInfo)selectedItem;
    	switch(view) {
    	case TOTALMOPTS: viewString=FormatNumber.divideDouble(1e6*totalC)+"OPTS";
    	usage=1-((C/totalC));
    	break;
    	case MOPTS:viewString=FormatNumber.divideDouble(1e6*((C)))+"OPTS";
    	usage=1-((C/totalC));
    	break;
    	case USAGEMOPTS:viewString=format.format(100*(1-(C/totalC)))+" %";
    	usage=1-((C/totalC));
    	break;
    	case REALMEANMOPTS: viewString=FormatNumber.divideInt(mean_mac)+"OPTS";
    	usage=mean_mac/(1e6*totalC);break;
    	case REALMAXMOPTS: viewString=FormatNumber.divideInt(max_mac)+"OPTS";
    	usage=max_mac/(1e6*totalC);break;
    	case USAGEREALMEANMOPTS:viewString=format.format(100*(mean_mac/(1e6*totalC)))+" %";
    	usage=mean_mac/(1e6*totalC);break;
    	case USAGEREALMAXMOPTS:viewString=format.format(100*(max_mac/(1e6*totalC)))+" %";
       	usage=max_mac/(1e6*totalC);break;
    	
    	case MEANTIME: viewString=mean_cpu+" us";
    	if(mean_tslot>0){this.usage=(double)mean_cpu/mean_tslot;}
    	else{this.usage=0;}break;
    	
    	case MAXTIME: viewString=max_cpu+" us";
    	if(mean_tslot>0){this.usage=(double)max_cpu/mean_tslot;}
    	else{this.usage=0;}break;
    	
    	case USAGETIME:
    	if(mean_tslot>0){
    		viewString=format.format(100.0*((double)mean_cpu/mean_tslot))+" %";
    	this.usage=(double)mean_cpu/mean_tslot;}
    	else{viewString="0 %";this.usage=0;}break;
    	
    	case NOFOBJ:viewString=String.valueOf(nofObjects);
    	if(mean_tslot>0){this.usage=(double)mean_cpu/mean_tslot;}
    	else{this.usage=0;}break;
    	default: viewString=name;break;
    	}
    	// When selected, the value is shown in parentheses before the name.
    	if (selected)viewString= "("+viewString+") "+name;

	}
	
    /**
     * vnode must be a ProcInfo. Cores with the same id get a new XitfInfo carrying the internal
     * bandwidth on each call. Other processors use the first outgoing interface pointing at them,
     * or null.
     */
    public VGraphPanel.VEdge connectsWith (VGraphPanel.VNode vnode)
    {
	ProcInfo x = (ProcInfo) vnode;
    	if (x==this||x.id.equals(id)) 
    	{
    		XitfInfo xi= new XitfInfo();
			xi.BW=intBW;
			xi.totalBW=totalintBW;
			return xi;
    	}
    	
	for(int i=0;i<xitfs.length;i++)
	    if(xitfs[i].remoteProc==x && xitfs[i].isWriteOnly())
		return xitfs[i];
	return null;
    }
		
    /**
     * Adds an input interface to this processor
     */
    public void addInputItf(ProcInfo remoteProc, XitfInfo remoteItf) {
	// Appends an input interface and makes remoteItf point back to it and to this processor, so
	// both ends of the link refer to each other.
	XitfInfo[] temp = new XitfInfo[xitfs.length+1];
	for(int i=0;i<xitfs.length;i++)
	    temp[i] = xitfs[i];
	temp[xitfs.length] = new XitfInfo();
	temp[xitfs.length].remoteItf = remoteItf;
	temp[xitfs.length].remoteProc = remoteProc;
	temp[xitfs.length].mode = XitfInfo.Mode.IN.num;
	remoteItf.remoteItf = temp[xitfs.length];
	remoteItf.remoteProc = this;
	xitfs = temp;
    }
    
	public String toStringName() {		return name; 	}
	
	public VGraphPanel.VEdge[] getItfs() {		return xitfs;	}
	
	public double getUsage() {		return usage;	}

	public Color getColor() {
		// Red grows and green shrinks with usage, capped at 1.
		return new Color((int)(Math.min(getUsage(),1)*255),(int)((1-Math.min(getUsage(),1))*255),40);

	}
	public Color getMappingColor() {
		return null;
	}

}
