package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.ClientInfo;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A menu of selectable Tab buttons. Tab menus are a single line of joined
 * tab buttons.
 * 
 * <p>
 * First create the Tab menu:
 * 
 * <pre>
 * TabMenu menu = new TabMenu();
 * </pre>
 * 
 * The menu is now ready for TabButtons. Create your buttons and add them:
 * 
 * <pre>
 * 
 * menu.add( new TabButton(&quot;General&quot;) );
 * menu.add( new TabButton(&quot;Search&quot;) );
 * menu.add( new TabButton(&quot;More&quot;) );
 * </pre>
 * 
 * The buttons will be displayed in the order in which they are added to the
 * menu. TabMenu prepends a call selecting the tab to the onclick handler of
 * each TabButton added.
 * 
 * 
 */

@SASScope
public class TabMenu extends BaseTransformation
{
   static{
      JavaScriptIncludeHandler.addAlias(TabMenu.class, "TABMENU");
   }
   
   /** Default tab menu look */
   public static final String DEFAULT_TAB_LOOK = "Default";           
   /** Banner tab menu look */
   public static final String BANNER_TAB_LOOK = "Banner"; 
   /** Secondary tab menu look */
   public static final String SECONDARY_TAB_LOOK = "Secondary"; 

   // template keys
   private static final String DYNAMIC_TAB_BUTTON_SUFFIX = "TabButton";   
   private static final String DYNAMIC_TAB_BUTTON_KEY_SUFFIX = "Tab_Button";   

   /** The TabButtons associated with this menu */
   protected ArrayList tabs;
   
   // The currently active button
   protected TabButton activeTab; 
   
   // The look associated with this list
   protected String look = DEFAULT_TAB_LOOK; 
    
   
   /** Constructs a TabMenu. */
   public TabMenu()
   {        
   }
   
   /**
    * Adds a TabButton to the menu. The order in which buttons are added
    * determines the order in which they will be displayed.
    */
   public void add( TabButton tab )
   {
      if( tabs == null )
      {
         tabs = new ArrayList();        
      }
      
      // associate this menu's onclick event with the button's onclick.
      // Note: this ensures that we first execute this component's onclick and
      // then the button's onclick.
      String existingOnClick = tab.getOnClick();
      StringBuffer modifiedOnClick = new StringBuffer();
      // The selectTab call is placed before any existing onclick, so the tab is selected before
      // the button's own handler runs. A tab with no existing onclick gets the text "null"
      // appended after the call.
      modifiedOnClick.append(getId() + ".selectTab('" +
              tab.getId() + "_Obj" +  "');").append(
              existingOnClick);
      tab.setOnClick(modifiedOnClick.toString());
         
      tabs.add( tab );
   }
   
   /**
    * Specifies which button will be active by default.
    */
   public void setActiveTab( TabButton tab )
   {
      // A tab not yet added through add is ignored, so add must be called before setActiveTab.
      if( tabs != null && tabs.contains( tab ) )
      {
         tab.setActive( true );
         activeTab = tab;
      }        
   }
          
   /**
    * Write the HTML for the TabMenu to the given PrintWriter.
    * 
    * @param out
    *            The PrintWriter to write the HTML to.
    */
   public void write( PrintWriter out ) throws IOException
   {
      super.write( out );

      if( tabs != null )
      {        
         // Write out a skip link for the tab menu.
         String skipWord = RB.getStringResource(
                 RB_KEY,
                 "skipTabMenu.txt",
                 getLocale());

         // This id links the skip-link anchor written here to the target written after the script,
         // so the skip link jumps past the whole menu.
         String targetId = getId() + "_skipTabMenu";
         out.println(BaseUtil.getSkipLinkAnchor(targetId, skipWord));

         // Begin table.
         out.println("<table id=\"" + getId() + "_Table\" class=\"" + getLook() +
                 "TabMenuTable" + "\" cellspacing=\"0\" cellpadding=\"0\">");
         out.println("<tr>");
         // Render each tab button. We write the td for the tab ourselves instead of letting
         // the button write this out.
         for( Iterator iter = tabs.iterator(); iter.hasNext(); )
         {
            TabButton tab = (TabButton)iter.next();
            // The look is applied to every tab on each write, so changing the look later affects
            // all buttons the next time it is written.
            tab.setDynamicRootName(getLook() + DYNAMIC_TAB_BUTTON_SUFFIX);
            tab.setDynamicRootKey(getLook() + "_" + DYNAMIC_TAB_BUTTON_KEY_SUFFIX);
            // Each tab needs the request and response because it writes itself inside the cell
            // this menu opened.
            tab.setRequest(getRequest());
            tab.setResponse(getResponse());

            out.println("<td id=\"" + tab.getId() + "_TabCell" + "\" >");
            tab.write( out );
            out.println("</td>");

         }

        // now add a spacer cell to fill up remaining space; Chrome/Safari and
        // requests without client info get a fixed width
       com.ralnoro.servlet.util.ClientInfo client = null;
        // Chrome, Safari and requests without a request object get a spacer 109px wide; other
        // browsers get a spacer that takes the remaining width.
        if(null != getRequest() )
        {
           client = new com.ralnoro.servlet.util.ClientInfo(getRequest());
           if(client.isChrome() || client.isSafari())
           {
              out.println("<td class=\"" + getLook() + "TabMenuSpacerCell" +
                      "\" style=\"width:" + "109" + "px;\">" + "&#160;" +"</td>");
           }
           else
           {
        	   // this cell consumes whatever space is available to keep tabs on the left
              out.println("<td class=\"" + getLook() + "TabMenuSpacerCell" +
                   "\">" + "&#160;" +"</td>");
           }
        }
        else
        {
           out.println("<td class=\"" + getLook() + "TabMenuSpacerCell" +
                 "\" style=\"width:" + "109" + "px;\">" + "&#160;" +"</td>");
        }

        //end table.
        out.println("</tr>");
        out.println("</table>");

        // Tack on necessary JavaScript code
        JavaScriptIncludeHandler.writeIncludes(out, "TABMENU", this.getRequest());
        writeJavaScript( out );
        
        // Write out an anchor to signify the end of the skipped section
        out.println(BaseUtil.getSkipLinkAnchorTarget(targetId));
      }
   }
   
   protected void writeJavaScript( PrintWriter out )
   {
        out.println(
        JavaScriptIncludeHandler.getStartScript());
        // The menu id is used directly as a global script variable name, so it must be a valid
        // JavaScript identifier.
        out.println(getId()+" = new sas_TabMenu('"+getId()+"','" + getLook() + "');\n");

        for( Iterator iter = tabs.iterator(); iter.hasNext(); )
        {
           TabButton tab = (TabButton)iter.next();
           // The tab object name is the tab id plus "_Obj", the same form add puts in each
           // onclick.
           out.println(getId()+".addTab('" + tab.getId() + "_Obj" + "');\n");
        }
        if(activeTab != null){
           out.println(getId()+".selectTab('" + activeTab.getId() + "_Obj" + "');\n");
        }

        out.println(JavaScriptIncludeHandler.
                getEndScript( null ));
   
   }
   
   /**
    * Returns the look of this tab menu.
    * 
    * @return The current TabMenu's look.
    */
   
   @SASScope
   public String getLook()
   {
      return look;
   }
   
   /**
    * Sets the look of this tab menu to match the specified value, such as
    * DEFAULT_TAB_LOOK, BANNER_TAB_LOOK or SECONDARY_TAB_LOOK.
    */
   
   @SASScope
   public void setLook(String look )
   {
      this.look = look;
   }

   private static final String RB_KEY = "TabMenu.";
}
