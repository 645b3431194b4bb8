// Stand-in for MaterialTabs (it.neokree.materialtabs): a tab that knows its place in the bar.
package it.neokree.materialtabs;

public class MaterialTab {

    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
