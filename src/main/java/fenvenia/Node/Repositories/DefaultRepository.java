package fenvenia.Node.Repositories;

import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;
import fenvenia.Utils.Arrows.ErrorParsingException;

/**
 * Node to store the default repositories: Platforms, Waveforms, Parameters...
 */
public class DefaultRepository extends NodeObject
{
    /**
     * Stays null until set by the constructor or by ReadConfig. While it is null, WriteConfig
     * writes nothing and returns false.
     */
    private RepositoryObject.FileType type= null;
    MainControl main;
    String name;

    /**
     * Generic constructor for default Repos
     * @param main
     * @param name
     * @param type
     */
    public DefaultRepository(MainControl main, String name, RepositoryObject.FileType type)
    {
        this(main, name, type, null);
    }

    /**
     * Generic constructor for default Repos
     * @param main
     * @param name
     * @param type
     * @param icon
     */
    public DefaultRepository(MainControl main, String name, RepositoryObject.FileType type, ImageIcon icon)
    {
        super(name, icon);
        this.type= type;
        this.main= main;
        this.name = name;

        setPopup(new TreePopup(buildMenu()));
    }

    /**
     * Return the type of this repos
     * @return
     */
    public RepositoryObject.FileType getType()
    {
        return type;
    }


    /**
     * Return true if this node has an icon associated with it.
     * @return
     */
    public boolean hasIcon()
    {
        if (getIcon() != null)
            return true;

        return false;
    }

    public ImageIcon getIcon()
    {
        ImageIcon icon= super.getIcon();
        // An icon passed to the constructor takes priority. Without one, the repository type's
        // icon is used.
        if (icon == null)
            icon= type.getIcon();
        return icon;
    }

    public TreeMenuItem[] buildMenu()
    {
        TreeMenuItem[] items= new TreeMenuItem[1];

        items[0]= new TreeMenuItem("New")
        {
            public void action()
            {
                New();
            }

            public boolean actionEnabled()
            {
                return true;
            }

            public String getText()
            {
                return DefaultRepository.this.type.NewString;
            }
        };
        return items;
    }

    public void New()
    {
        String s= JOptionPane.showInputDialog("Enter a name for... " + type.NewString);
        // A cancelled dialog returns null and an empty name is ignored, so no node is added in
        // either case.
        if (s != null && s.length()>0)
        {
            try
            {
                RepositoryObject obj= new RepositoryObject(type, main, s );
                // RepositoryObject builds nodes only for PLATFORMS and PANELS. Other types throw,
                // the error is printed, and no child is added.
                add( obj.getObject() );
            }
            catch (Exception ex)
            {
                System.out.println("Error creating repository object: " + ex.getMessage());
            }
        }
    }

    @Override
    public String toString()
    {
        return name;
    }


    public boolean WriteConfig(Properties props)
    {
        if (type == null)
            return false;

        // Two keys are written per node: "repository.<name>.type" holds the short name, and
        // "repository.<name>" holds the child names joined by commas, a comma in a name written as
        // "\,". For example, children A and B,C give "A,B\,C".
        props.setProperty("repository." + toString() + ".type", type.shortName);
        // write the list of associated repositories

        String p= "";
        for (int i=0; i<getChildCount(); i++)
        {
            // A child is listed only when its own WriteConfig returns true.
            if ( getChildAt(i).WriteConfig(props) )
                p= p.concat( getChildAt(i).toString().replace(",", "\\,") + ",");
        }
        if ( p.length()> 0 )
        {
            // remove extra ','
            p= p.substring(0, p.length()-1);
            if ( p.length()>0 )
                props.setProperty("repository." + toString(), p);
        }
        else
            props.remove("repository." + toString());

        return true;
    }

    public boolean ReadConfig(Properties props)
    {
        String s= props.getProperty("repository." + toString() + ".type");
        if (s != null)
        {
            try
            {
                // An unknown short name throws ErrorParsingException, so none of the children are
                // created.
                type= RepositoryObject.getType(s);

                // read the list of associated repositories
                String p= props.getProperty("repository." + toString());
                if ( p != null )
                {
                    // Splits on a "," not written as "\,", which matches the way WriteConfig joins
                    // the names.
                    String[] reps= p.split("(?<!\\\\),");
                    for (int i=0; i<reps.length; i++)
                    {
                        try
                        {
                            RepositoryObject node= new RepositoryObject(type, main, reps[i].replace("\\,", ","));
                            add( node.getObject() );
                            // let the new node read its own configuration
                            node.getObject().ReadConfig(props);
                        }
                        catch (RepositoryObject.UnknownRepositoryException ex)
                        {
                            System.out.println("Error creating repos " + reps[i] + ": " + ex.getMessage());
                        }
                    }
                    return true;
                }
            }
            catch (ErrorParsingException ex)
            {
                System.out.print("Error obtaining type in Repository entry " + toString());
            }
        }

        // Returns true in every case, including a missing type key or an unknown type.
        return true;
    }

}
