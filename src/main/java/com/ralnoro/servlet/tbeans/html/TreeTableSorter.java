/*
 * Sorts a tree table by one column. sort takes the first requested column name, finds its index in
 * the view's model, sets that column and its direction on a single shared comparator, and passes
 * the model root to TreeView.sort. The chosen column and direction are recorded so
 * getSortedColumns and getSortedDirections can report the current sort. The comparator reads
 * column 0 from each node's text and every other column from the node's own column data.
 */
package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.nls.collator.SASCollatorFactory;
import com.ralnoro.nls.collator.SASStringComparator;
import com.ralnoro.servlet.tbeans.models.TreeTableNode;
import com.ralnoro.table.SortException;
import com.ralnoro.table.SortableInterface;
import com.ralnoro.util.GenericComparator;
import com.ralnoro.util.SortDirectionInterface;

import java.util.Comparator;
import java.util.Locale;

import javax.swing.table.TableModel;

@SASScope
public class TreeTableSorter implements SortableInterface
{
   /**
    * Read by isSortAllowed and written by setSortAllowed; sort does not check it.
    */
   boolean sortAllowed = true;  // whether sorting is allowed or not.

   TreeTableView treeTableView;
   TreeTableComparator comparator;
   /**
    * Stays null until a sort matches a column, so the two getters return empty arrays before then.
    */
   String lastColumn;
   int lastDirection;

   public TreeTableSorter(TreeTableView treeTableView)
   {
      this.treeTableView = treeTableView;
      // Collation uses the locale the view reports when this sorter is built.
      comparator = new TreeTableComparator(treeTableView.getLocale());
   }

   public void sort(String[] columnNames, int[] direction)
     throws SortException
   {
      if (comparator == null)
      {
         return;
      }

      // The view's model must be a TreeTableModelAdapter, or this cast throws ClassCastException.
      TreeTableModelAdapter ttmodel = (TreeTableModelAdapter)treeTableView.getModel();

      if (columnNames.length == 0)
      {
         return;
      }

      // Only the first name and direction are used, so direction must have at least one entry.
      int column = findColumn(ttmodel, columnNames[0]);

      // An unknown name gives -1, so nothing is sorted and the previously recorded column and
      // direction stay as they were.
      if (column >= 0)
      {
         lastColumn = columnNames[0];
         lastDirection = direction[0];
         comparator.setColumn(column);
         comparator.setDirection(direction[0]);
         TreeView.sort(ttmodel.getRoot(), comparator);
      }
   }

   private int findColumn(TableModel table, String columnName)
   {
     // Names are matched exactly and case-sensitively, and the first matching column wins.
     for (int i=0; i<table.getColumnCount(); i++)
     {
       if (columnName.equals(table.getColumnName(i)))
       {
         return i;
       }
     }
     return -1;
   }

   public boolean isColumnSortable(String columnName)
   {
      return true;
   }

   public boolean isSortAllowed()
   {
      return sortAllowed;
   }

   public void setSortAllowed(boolean b)
   {
      this.sortAllowed = b;
   }

   public String[] getSortedColumns()
   {
      if (lastColumn != null)
      {
         return new String[]{lastColumn};
      }

      return new String[]{};
   }

   public int[] getSortedDirections()
   {
      if (lastColumn != null)
      {
         return new int[]{lastDirection};
      }

      return new int[]{};
   }

  @SASScope
  private static class TreeTableComparator implements Comparator, SortDirectionInterface
  {
    int column = 0;
    int direction = 0;
    /**
     * Wraps the locale collator in a GenericComparator, which compares the cell values picked in
     * compare.
     */
    Comparator comparator;

    public TreeTableComparator(Locale locale)
    {
      SASStringComparator stringComparator = SASCollatorFactory.createCollator(locale);
      comparator = new GenericComparator(stringComparator);
    }

    public int compare(Object o1, Object o2)
    {
      // direction 2 leaves the order unchanged
      if (direction == 2)
      {
         return 0;
      }

      // Any pair that is not two TreeTableNodes compares as equal.
      if (o1 instanceof TreeTableNode && o2 instanceof TreeTableNode)
      {
         TreeTableNode n1 = (TreeTableNode)o1;
         TreeTableNode n2 = (TreeTableNode)o2;
         int result = 0;
         Object s1, s2;

         if (column == 0)
         {
            s1 = n1.getText();
            s2 = n2.getText();
         }
         else
         {
            // View column 0 is the node text, so node data is shifted by one: view column 3 reads
            // getColumn(2).
            s1 = n1.getColumn(column-1);
            s2 = n2.getColumn(column-1);
         }

         result = comparator.compare(s1, s2);

         // direction 1 reverses the order
         if (direction == 1)
         {
            result = -result;
         }

         return result;
      }

      return 0;
    }

    public int getColumn()
    {
      return column;
    }

    public void setColumn(int column)
    {
      this.column = column;
    }

    public int getDirection()
    {
      return direction;
    }

    public void setDirection(int direction)
    {
      this.direction = direction;
    }
  }
}
