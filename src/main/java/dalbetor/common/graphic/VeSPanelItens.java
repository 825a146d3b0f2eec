/*
 * Abstract scrolling Swing panel that keeps a list of item panels and a set of the items that have
 * been saved. The constructor configures the subclass, inserts a first item and makes the vertical
 * scroll bar jump to the bottom whenever its maximum changes. Inner VeSPanelItem instances read
 * and change their outer panel's saved set, and their status comes from membership in that set
 * plus focus ownership. Removal inserts a fresh item when the removed one was new, or when isEmpty
 * reports no components left.
 */
package dalbetor.common.graphic;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import lib.graphic.VeSComponentMovement;
import lib.graphic.VeSPanel;
import lib.graphic.window.VeSWindowException;

import dalbetor.exception.DalbeTorException;

public abstract class VeSPanelItens extends VeSPanelScroll {

    /**
     * Holds item instances, not copies. Membership alone makes StatusGet report an item as saved,
     * and ItemSave uses it to refuse a second save of the same item.
     */
    protected final HashSet io_hs_itens_salvos = new HashSet(15);

    public static final int NO_COMPONENT_IN_FOCUS = -1;

    /**
     * ConfigSet and NewItemInsert run inside this constructor, so any subclass overrides run
     * before the subclass's own field initializers have executed.
     */
    public VeSPanelItens(int an_x, int an_y, int an_width, int an_height) throws DalbeTorException {
        super(true);
        setBounds(an_x, an_y, an_width, an_height);
        ConfigSet();
        NewItemInsert();
        getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
            private int in_maximo; // leva ao fim só quando um item aumenta a lista, sem prender a rolagem do usuário
            public void adjustmentValueChanged(AdjustmentEvent ao_event) {
                // The field is assigned before setValue runs, so the event that setValue fires
                // sees an equal maximum and does nothing. For example, if the maximum grows from
                // 300 to 360, the value jumps to 360; later user scrolls keep the maximum at 360
                // and are left alone.
                if (ao_event.getAdjustable().getMaximum() != in_maximo) ao_event.getAdjustable().setValue(in_maximo = ao_event.getAdjustable().getMaximum());
            }
        });
    }

    protected abstract void ConfigSet();

    protected abstract VeSPanelItem ItemInstanceGet();

    protected abstract void ColetaMultiplaVerificar() throws DalbeTorException;

    /**
     * Instancia um novo panel de item
     */
    public final boolean NewItemInsert() throws DalbeTorException {
        // The flag is only ever true on return; any failure surfaces as an exception instead.
        boolean                    lb_item_inserido = false;
        // The item is created before the multiple-item check, so if the check throws, the new item
        // is discarded without being added.
        VeSPanelItem lo_painel_item   = ItemInstanceGet();
        // Verifica coleta com múltiplos itens
        ColetaMultiplaVerificar();
        addVeSComponent(lo_painel_item);
        lb_item_inserido   = true;
        lo_painel_item.FirstFieldFocusSet();
        return lb_item_inserido;
    }

    /**
     * Remove o item da coleta
     */
    public void ItemRemove(VeSPanelItem      ao_painel_item) throws VeSPanelItensException {
        // Any exception, including one from NewItemInsert, is wrapped in VeSPanelItensException.
        try {
            removeVeSComponent(ao_painel_item);
            // Status is read after removal, but the saved set is not yet changed, so a saved item
            // still reports as saved here.
            if (ao_painel_item.StatusGet() == VeSPanelItem.STATUS_NOVO) {
                NewItemInsert();
            }
            else {
                io_hs_itens_salvos.remove(ao_painel_item);
                if (isEmpty()) NewItemInsert();
            }
        }
        catch (Exception ex) {
            throw new VeSPanelItensException(ex);
        }
    }

    /**
     * Obtém um indicativo se a coleta está vazia ou não
     */
    protected final boolean isEmpty() {
        if (io_pn_panel.getComponentCount() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Salva o item dentro do registro de itens salvos
     */
    public void ItemSave(VeSPanelItem ao_item) throws VeSPanelItensException {
        // A repeated save of an item already in the set throws instead of being ignored.
        if (io_hs_itens_salvos.contains(ao_item) == false) {
            io_hs_itens_salvos.add(ao_item);
        }
        else {
            throw new VeSPanelItensException("Ítem '+"+ao_item+"+' já foi salvo anteriormente.");
        }
    }

    /**
     * Obtém o index do componente com foco
     */
    public final int IndexComponentInFocusGet() {
        // Scans the direct children of io_pn_panel and stops at the first one that is focus owner.
        // With three children and none focused, the loop ends at 3 and the method returns -1.
        int ln_componentes = io_pn_panel.getComponentCount();
        int ln_index;
        for(ln_index = 0; ln_index < ln_componentes; ln_index++) {
            if (io_pn_panel.getComponent(ln_index).isFocusOwner()) {
                break;
            }
        }
        if (ln_index == ln_componentes)
            ln_index = NO_COMPONENT_IN_FOCUS;
        return ln_index;
    }

    /**
     * Leva o foco para o item anterior ao item com foco
     */
    public final void PreviousItemGo() {
        Component[] lo_componentes = io_pn_panel.getComponents();
        int                 ln_index        = IndexComponentInFocusGet();
        // At the first item nothing happens. With no focus the last item is chosen; with four
        // items and focus on index 2, index 1 gets focus.
        if (ln_index != 0) {
            if (ln_index == NO_COMPONENT_IN_FOCUS) ln_index = lo_componentes.length - 1;
            else                                        ln_index--;
            ((VeSPanelItem)lo_componentes[ln_index]).FirstFieldFocusSet();
        }
    }

    /**
     * Leva o foco para o próximo item em relação ao item com o foco
     */
    public final void NextItemGo() {
        Component[] lo_componentes = io_pn_panel.getComponents();
        int                 ln_index        = IndexComponentInFocusGet();
        // With an empty list, the length minus one equals -1, the same as NO_COMPONENT_IN_FOCUS,
        // so nothing happens. With no focus otherwise, the last item is chosen.
        if (ln_index != (lo_componentes.length - 1)) {
            if (ln_index == NO_COMPONENT_IN_FOCUS) ln_index = lo_componentes.length - 1;
            else                                        ln_index++;
            ((VeSPanelItem)lo_componentes[ln_index]).FirstFieldFocusSet();
        }
    }

    /**
     * Seta o foco de volta para o último item
     */
    public final void LastItemFocusSet() {
        // Takes the viewport's first child as the item container and needs at least one item in
        // it.
        Component[] lo_componentes = ((JPanel)getViewport().getComponents()[0]).getComponents();
        ((VeSPanelItem)lo_componentes[lo_componentes.length - 1]).FirstFieldFocusSet();
    }

    /**
     * Non-static, so each item is bound to one outer panel and uses that panel's saved set.
     */
    public abstract class VeSPanelItem extends VeSPanel {

        public static final int STATUS_NOVO            = 0;
        public static final int STATUS_SALVO           = 1;
        public static final int STATUS_SALVO_EM_ALTERACAO = 2;

        protected final VeSComponentMovement io_components ;

        protected VeSPanelItem(int an_width, int an_height) {
            super();
            io_components = new VeSComponentMovement(false);
            setFocusTraversalPolicy(null);
            setSize(an_width, an_height);
        }

        public final void ComponentAdd(Component ao_gh, int an_x, int an_y, String[] as_title, int[] an_title_position) {
            // Placement and titles are handled by io_components, with this panel as the container.
            io_components.ComponentAdd(this, ao_gh, an_x, an_y, as_title, an_title_position);
        }

        protected Component FirstFieldGet() {
            // Returns the first child in component order, or null when the item has no children;
            // subclasses may override it.
            Component[] lo_components = getComponents();
            return lo_components.length != 0 ? lo_components[0] : null;
        }

        public final void FirstFieldFocusSet() {
            // The focus request runs later on the event dispatch thread, after the current insert
            // or navigation call has returned.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    FirstFieldGet().requestFocus();
                }
            });
        }

        /**
         * Salva o item dentro do registro de itens salvos
         */
        public void Save() throws VeSPanelItensException, DalbeTorException {
            ItemSave(this);
        }

        /**
         * Remove o item da coleta
         */
        public final void Remove() throws VeSPanelItensException {
            ItemRemove(this);
        }

        /**
         * Obtém o status do componente
         */
        public final int StatusGet() {
            // For example, an item in the saved set that is itself focus owner gives 2, an
            // unfocused one gives 1, and any item not in the set gives 0.
            int ln_status;
            if (io_hs_itens_salvos.contains(this)) {
                if (isFocusOwner()) {
                    ln_status = STATUS_SALVO_EM_ALTERACAO;
                }
                else {
                    ln_status = STATUS_SALVO;
                }
            }
            else {
                ln_status = STATUS_NOVO;
            }
            return ln_status;
        }

        // -------------------------------------------------------------------------------------------------------------
        // Action
        // -------------------------------------------------------------------------------------------------------------

        public final class ActionRemove extends AbstractAction {
            public void actionPerformed(ActionEvent ao_event) {
                // Constructing VeSWindowException is the only handling of the error; the instance
                // is not kept.
                try                              { Remove();                 }
                catch (VeSPanelItensException ex) { new VeSWindowException(ex); }
            }
        }

        public final class ActionSalvar extends AbstractAction {
            public void actionPerformed(ActionEvent ao_event) {
                try                              { Save();                   }
                catch (VeSPanelItensException ex) { new VeSWindowException(ex); }
                catch (DalbeTorException  ex) { new VeSWindowException(ex); }
            }
        }

    }

    public static final class VeSPanelItensException extends Exception {

        public VeSPanelItensException() {
            this(null, null);
        }

        public VeSPanelItensException(String as_message) {
            this(as_message, null);
        }

        public VeSPanelItensException(Throwable ao_th_cause) {
            this(null, ao_th_cause);
        }

        public VeSPanelItensException(String as_message, Throwable ao_th_cause) {
            // A null message is replaced by the default text, and the cause is kept either way.
            super(as_message != null ? as_message : "Problemas na consistência de ítem(s) do painel.", ao_th_cause);
        }

    }

}
