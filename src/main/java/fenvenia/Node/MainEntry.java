/*
 * Tree root that passes config writing and reading to each direct child in order; children's
 * results are ignored, so both methods always return true.
 */
package fenvenia.Node;

import java.util.Properties;

public class MainEntry extends NodeObject{
    public MainEntry(String title) {
        super(title);
    }

    @Override
    public boolean WriteConfig(Properties config) {
      for(int i = 0;i< getChildCount();i++){
          getChildAt(i).WriteConfig(config);
      }
      return true;
    }

    @Override
    public boolean ReadConfig(Properties config) {
        for(int i = 0;i< getChildCount();i++){
            getChildAt(i).ReadConfig(config);
        }  
        return true;
    }
    
    
}
