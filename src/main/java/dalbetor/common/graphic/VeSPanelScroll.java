/*
 * Wraps a vertical BoxLayout panel in a scroll pane that never scrolls horizontally. Components
 * added through addVeSComponent go both into the panel and into a lazily created Vector, while the
 * container listener keeps the panel's preferred height and a separate add/remove counter in step
 * with the panel's children. The remove methods change only the panel, so the Vector and the panel
 * can hold different contents; only removeAllElements touches both.
 */
package dalbetor.common.graphic;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import lib.graphic.VeSComponentMovement;
import lib.graphic.VeSPanel;

/**
*
* Cria uma área onde poderão ser adicionados componentes ao estilo swing.<br>
* <br>
* O Panel entra automáticamente em modo de scroll vertical, sempre que necessário<br>
*
*/

public class VeSPanelScroll extends JScrollPane {

    /**
     * Reference to this scroll pane, read by the listener for the panel width.
     */
    private JScrollPane io_spn_scrollpane;
    protected VeSPanel io_pn_panel;
    /**
     * Created on the first add and set back to null by removeAllElements.
     */
    private Vector io_vt_componentes;
    /**
     * Incremented for each add and decremented for each removal the listener sees, so it follows
     * the panel rather than the Vector.
     */
    private int in_componentes = 0;

    protected VeSComponentMovement io_componentes                  ;

    public VeSPanelScroll() {
        this(false);
    }

    public VeSPanelScroll(boolean ab_dynamic) {
        //cria um panel qualquer para anexar no scroll
        io_pn_panel = new VeSPanel();
        io_pn_panel.setLayout(new BoxLayout(io_pn_panel, BoxLayout.Y_AXIS));
        // io_cl_container is set by a field initializer, so it already holds the listener when
        // this constructor body runs.
        io_pn_panel.addContainerListener(io_cl_container);
        //seta o viewport
        this.setViewportView(io_pn_panel);
        this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.setAutoscrolls(true);
        // The scroll pane has no size yet here, so this starts at 0 by 0; the listener replaces it
        // on each add.
        io_pn_panel.setPreferredSize(new Dimension(this.getWidth(), this.getHeight()));
        io_pn_panel.setAutoscrolls(true);
        //referência ao próprio scrollpane, usada para obter a largura
        io_spn_scrollpane = this;
        io_componentes = new VeSComponentMovement(ab_dynamic);
    }

    public boolean ComponentWithMovementAdd(Component ao_component, int an_x, int an_y, String[] as_title, int[] an_title_position) {
        return io_componentes.ComponentAdd(io_pn_panel, ao_component, an_x, an_y, as_title, an_title_position);
    }

    public boolean ComponentWithMovementRemove() {
        return io_componentes.ComponentRemove(io_pn_panel);
    }

    public void addVeSComponent(Component ac_componente) {
        io_pn_panel.add(ac_componente);
        // revalidate queues a new layout so the added component gets placed.
        io_pn_panel.revalidate();
        if (io_vt_componentes == null) {
            io_vt_componentes = new Vector();
        }
        io_vt_componentes.add(ac_componente);
    }

    public Vector getDataVector(){
        return io_vt_componentes;
    }

    /**
     * Returns a one-element Vector, or null when the position lies outside the Vector.
     */
    public Vector getDataVector(int an_posicao){
        Vector lv_componente = new Vector();
        try{
            lv_componente.add(io_vt_componentes.elementAt(an_posicao));
            return lv_componente;
        } catch (ArrayIndexOutOfBoundsException ex){
            return null;
        }
    }

    public Vector getLastElement(){
        Vector lv_componente = new Vector();
        try{
            // Gives null through the caught NullPointerException when the Vector has not been
            // created or was cleared by removeAllElements.
            lv_componente.add(io_vt_componentes.lastElement());
            return lv_componente;
        } catch (NullPointerException ex){
            return null;
        }
    }

    public int getLength(){
        // Listener count of panel children, which can differ from getVectorSize once components
        // are removed.
        return in_componentes;
    }

    public int getVectorSize(){
        return io_vt_componentes.size();
    }

    public void setDataVector(Vector av_vetor){
        try{
            if (av_vetor != null && !av_vetor.isEmpty()){
                // Each element must be a JComponent; the first failing element ends the loop,
                // later elements are not added, and the error is only printed.
                for (int i = 0; i < av_vetor.size(); i++){
                    JComponent lc_component = (JComponent)av_vetor.elementAt(i);
                    addVeSComponent(lc_component);
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void setVeSBounds(int an_x, int an_y, int an_width, int an_height){
        this.setLocation(an_x, an_y);
        this.setSize(an_width, an_height);
    }

    public void removeAllElements(){
        try{
            // When the Vector is null the exception is swallowed and the call ends there.
            io_vt_componentes.removeAllElements();
            io_vt_componentes = null;
            io_pn_panel.removeAll();
            io_pn_panel.revalidate();
        }catch(NullPointerException e){
        }
    }

    public void removeVeSComponent(){
        // On an empty panel the index is -1, remove throws, and the catch only repaints and
        // revalidates.
        int ln_posicao_component = io_pn_panel.getComponentCount() - 1;
        try{
            io_pn_panel.repaint();
            io_pn_panel.remove(ln_posicao_component);
            io_pn_panel.revalidate();

        } catch (ArrayIndexOutOfBoundsException ex){
            io_pn_panel.repaint();
            io_pn_panel.revalidate();
        }

    }

    public void removeVeSComponent(int an_posicao){
     try{
            io_pn_panel.repaint();
            io_pn_panel.remove(an_posicao);
            io_pn_panel.revalidate();
        }catch (ArrayIndexOutOfBoundsException ex){
            io_pn_panel.repaint();
            io_pn_panel.revalidate();
        }

    }

    /**
     * Changes the panel only; the Vector still holds the component.
     */
    public void removeVeSComponent(Component ao_component){
        io_pn_panel.remove(ao_component);
        io_pn_panel.repaint();
        io_pn_panel.validate();
    }

    /**
     * Checks the scroll pane itself and then each of its direct children, returning true at the
     * first one that owns focus.
     */
    public boolean isFocusOwner(){
        boolean lb_focalizado = super.isFocusOwner();
        if (lb_focalizado == false) {
            Component[] lo_components = getComponents();
            int ln_ultimo = lo_components.length;
            for(int ln_index = 0; ln_index < ln_ultimo; ln_index++){
                lb_focalizado = lo_components[ln_index].isFocusOwner();
                if (lb_focalizado == true) return lb_focalizado;
            }
        }
        else {
            return lb_focalizado;
        }
        return lb_focalizado;
    }

    ContainerListener io_cl_container = new ContainerListener() {

        // The new preferred height is the child count times the last child's height, e.g. three
        // items whose last is 40 pixels tall give 120; the width follows the scroll pane.
        public void componentAdded(ContainerEvent ev){
            //Ajusta o tamanho do panel
            try     { io_pn_panel.setPreferredSize(new Dimension(io_spn_scrollpane.getWidth(),
                      io_pn_panel.getComponentCount() *
                      io_pn_panel.getComponent(io_pn_panel.getComponentCount() - 1).getHeight())); }
            catch (ArrayIndexOutOfBoundsException e) { }
            in_componentes++;
        }

        // After the final child is removed, getComponent(-1) throws, the catch leaves the previous
        // preferred size in place, and the counter still drops.
        public void componentRemoved(ContainerEvent ev){
            try     { io_pn_panel.setPreferredSize(new Dimension(io_spn_scrollpane.getWidth(),
                      io_pn_panel.getComponentCount() *
                      io_pn_panel.getComponent(io_pn_panel.getComponentCount() - 1).getHeight())); }
            catch (ArrayIndexOutOfBoundsException e) { }
            in_componentes--;
        }
    };

}
