/*
 * Builds a menu bar, choice box, radio group, image, button, table and tree from Swing models,
 * then writes them in turn into one HTML page on standard output. A mock request with context path
 * "/app" stands in for a servlet request. Each control is given that request before it is written.
 */
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.Image;
import com.ralnoro.servlet.tbeans.form.html.Radio;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.menubar.html.Menu;
import com.ralnoro.servlet.tbeans.menubar.html.MenuBar;
import com.ralnoro.servlet.tbeans.menubar.html.MenuItem;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;

import java.io.PrintWriter;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Builds a few controls with models, as a page would, and prints an HTML page with them.
 */
public class RenderControls
  {
    public static void main(String args[]) throws Exception
      {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setContextPath("/app");
        // This constructor does not flush automatically, so the output is only sure to appear
        // after the flush at the end.
        PrintWriter out = new PrintWriter(System.out);

        DefaultComboBoxModel fruits = new DefaultComboBoxModel(new Object[] {new Item("Apple", "a"), new Item("Banana", "b")});
        ChoiceBox choice = new ChoiceBox("fruit", fruits);
        // Index 1 is the second entry, the Banana item.
        choice.setSelectedIndex(1);

        DefaultListModel sizes = new DefaultListModel();
        sizes.addElement(new Item("Small", "s"));
        sizes.addElement(new Item("Large", "l"));
        Radio radio = new Radio("size", sizes);
        // Passes the string "s", the second argument given to the Small item, not the Item object.
        radio.setSelectedItem("s");

        Image logo = new Image("logo", "logo.png", 32, 32);
        logo.setURL("home.jsp");

        Button save = new Button("Save");
        save.setId("save");

        MenuBar bar = new MenuBar();
        bar.setId("menus");
        Menu file = new Menu("File");
        file.add(new MenuItem("Open", null, "open.jsp"));
        file.add(new MenuItem());
        file.add(new MenuItem("Close", null, "close.jsp"));
        bar.add(file);
        // Unlike File, this menu gets no items and is given a URL directly.
        bar.add(new Menu("Help", null, "help.jsp"));

        // Starts with the two column names and zero rows, so the table holds only the two rows
        // added below.
        DefaultTableModel people = new DefaultTableModel(new Object[] {"Name", "City"}, 0);
        people.addRow(new Object[] {"Ann", "Oslo"});
        people.addRow(new Object[] {"Bo", "Lund"});
        TableView table = new TableView(people);
        table.setId("people");

        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Reports");
        root.add(new DefaultMutableTreeNode("Sales"));
        root.add(new DefaultMutableTreeNode("Costs"));
        TreeView tree = new TreeView("reports");
        tree.setModel(new DefaultTreeModel(root));

        out.println("<html><body>");
        // The array order is the order the controls appear in the page, with the menu bar first.
        BaseTransformation controls[] = {bar, choice, radio, logo, save, table, tree};
        for (int i = 0; i < controls.length; i++)
          {
            // The same request is set on every control before its write call.
            controls[i].setRequest(request);
            controls[i].write(out);
          }
        out.println("</body></html>");
        out.flush();
      }
  }
