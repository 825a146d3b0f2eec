/*
 * Shows a list of card issuers taken from the configured store parameters and, when one is saved,
 * narrows the datastore's parameter, bit and network index sets to the highest-priority network
 * for that issuer and card type. PreConsistenciaFazer fills the list and either shows it with the
 * first entry selected or hides it and collects without a value. DadoGravar runs the priority
 * filter before it writes the selection into the transaction's card data. The field is skipped
 * when the card entry mode is "Circuito Integrado". AdministradoraPrioridadeFiltrar reads the
 * datastore's index arrays and replaces them only through its setters, and only when matches
 * exist.
 */
package dalbetor.client.graphic.transacao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.ScrollPaneConstants;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

public class DalbeTorListaTransacaoAdministradora extends DalbeTorListaBaseGenerica {

    public DalbeTorListaTransacaoAdministradora() {
        super("Administradora");
    }

    @Override
    protected void DadoSet(String as_dado) {
        // Writes into the card sub-object of the current transaction, not into the transaction
        // itself.
        io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_administradora = as_dado;
    }

    @Override
    public void DadoGravar() throws DalbeTorProcessamentoException {
        Object lo_administradora_selecionada = io_lt_list.getSelectedValue();
        // The filter runs even with no selection; a null issuer makes it return without touching
        // any index, so nothing is narrowed and DadoSet is skipped.
        AdministradoraPrioridadeFiltrar(lo_administradora_selecionada, io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo);
        if (lo_administradora_selecionada != null) {
            DadoSet(lo_administradora_selecionada.toString());
        }
    }

    @Override
    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
        if (isCollect()) {
            // The horizontal scrollbar is turned off before the list is filled.
            setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            io_lt_list.setListData(AdministradoraDisponivelGet());
            if (DalbeTorClient.VISIBLE) {
                // Preselects the first issuer so that a save without a click still has a value;
                // with an empty list nothing is selected.
                if (io_lt_list.getModel().getSize() >= 1) {
                    io_lt_list.setSelectedIndex(0);
                }
                super.PreConsistenciaFazer();
            } else {
                setVisible(false);
                // In hidden mode the list is filled but never shown, and collection goes ahead
                // without a value.
                DadoColetar("transacao_administradora", null);
            }
        } else {
            setVisible(false);
        }
    }

    @Override
    protected Object FixedValueGet() {
        return ParametersGet().TransacaoCartaoGet().is_administradora;
    }

    @Override
    public boolean isCollect() {
        // The constant is on the left, so a null entry mode counts as "not chip" and the field is
        // collected.
        return !"Circuito Integrado".equalsIgnoreCase(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada);
    }

    public Object[] AdministradoraDisponivelGet() {
        /*
         * Retorna as administradoras (em maiusculas, sem repeticao) dos parametros,
         * limitadas a rede da transacao quando houver.
         */
        HashSet lo_hs_administrador = new HashSet<String>();
        // Each row is a pair: [0] indexes io_cfg_parametro and [1] indexes that entry's
        // io_valor_loja_parametro array.
        int[][] ln_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet();
        DalbeTorTransacao lo_transaction = io_transaction_manager.io_datastore.TransacaoGet();
        DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

        for (int ln = 0; ln < ln_parametro_index.length; ln++) {
            // Rows with no issuer are skipped.
            if (lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln][0]].io_valor_loja_parametro[ln_parametro_index[ln][1]].is_administradora != null) {
                // With no network on the transaction every row passes; otherwise the row's network
                // text must contain the transaction's network as a substring, e.g. "ABC,XYZ"
                // passes for "XYZ". Uppercasing merges "visa" and "Visa" into one entry.
                if (lo_transaction.is_rede == null || lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln][0]].io_valor_loja_parametro[ln_parametro_index[ln][1]].is_rede.contains(lo_transaction.is_rede))
                    lo_hs_administrador.add(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln][0]].io_valor_loja_parametro[ln_parametro_index[ln][1]].is_administradora.toUpperCase());
            }
        }
        // The order follows HashSet iteration, so it is neither sorted nor tied to configuration
        // order.
        return Arrays.asList(lo_hs_administrador.toArray()).toArray();
    }

    public void AdministradoraPrioridadeFiltrar(Object as_administradora, Object as_tipo_cartao) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
        /*
         * Busca a rede de maior prioridade para a administradora e tipo de cartao
         * e filtra parametros, bits e redes por ela.
         * as_administradora -> Administradora selecionada
         * as_tipo_cartao -> Tipo de cartao
         */
        int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
        int[][] ln_bits_index = io_transaction_manager.io_datastore.BitIndexGet();
        int[][] ln_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet();
        DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
        // TreeMaps keyed by priority make firstKey the smallest number, which is treated as the
        // top priority; rows with equal priority overwrite each other, so the last one scanned
        // wins.
        SortedMap<Integer, String> lo_smp_parametro_prioridade = new TreeMap<>();
        SortedMap<Integer, String> lo_smp_rede_prioridade = new TreeMap<>();
        ArrayList<Integer> al_valor_loja_rede = new ArrayList<>();
        ArrayList<int[]> al_valor_loja_parametro = new ArrayList<>();
        ArrayList<int[]> al_valor_loja_bits = new ArrayList<>();
        int ln_maior_prioridade = 9999;
        String ls_rede_prioritaria = null;
        // Both the issuer and the card type are needed; otherwise the method returns and leaves
        // every index as it was.
        if (as_administradora != null && as_tipo_cartao != null) {

            for (int ln_parametro = 0; ln_parametro < ln_parametro_index.length; ln_parametro++) {
                if (as_administradora.toString().equalsIgnoreCase(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].is_administradora) && as_tipo_cartao.toString().equalsIgnoreCase(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].is_cartao_tipo)) {
                    // The row's own priority is used first; only when it is null does the priority
                    // of the row's network record count, and that goes into a separate map.
                    if (lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].in_prioridade != null) {
                        lo_smp_parametro_prioridade.put(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].in_prioridade.intValue(), lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].is_rede);
                    } else if (lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_rede.in_prioridade != null) {
                        lo_smp_rede_prioridade.put(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_rede.in_prioridade.intValue(), lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_rede.is_rede);
                    }
                }
            }
            // Any parameter-level entry beats every network-level one, whatever the numbers:
            // parameter {3→"A"} with network {1→"B"} picks "A".
            String ls_rede = lo_smp_parametro_prioridade.size() > 0 ? lo_smp_parametro_prioridade.get(lo_smp_parametro_prioridade.firstKey()) : lo_smp_rede_prioridade.size() > 0 ? lo_smp_rede_prioridade.get(lo_smp_rede_prioridade.firstKey()) : null;
            if (ls_rede != null) {
                for (int ln_parametro = 0; ln_parametro < ln_parametro_index.length; ln_parametro++) {
                    if (as_administradora.toString().equalsIgnoreCase(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].is_administradora) && as_tipo_cartao.toString().equalsIgnoreCase(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].is_cartao_tipo)) {
                        // Only rows for the same issuer and card type whose network equals the
                        // chosen one, ignoring case, are kept.
                        if (ls_rede.equalsIgnoreCase(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].is_rede)) {
                            al_valor_loja_parametro.add(ln_parametro_index[ln_parametro]);
                        }
                    }
                }
                // If no row matched, the method returns and no index is replaced.
                if (al_valor_loja_parametro.size() > 0) {
                    io_transaction_manager.io_datastore.ParametroIndexSet(al_valor_loja_parametro);
                    for (int[] lo_parametro : al_valor_loja_parametro)
                        for (int ln_1 = 0; ln_1 < ln_bits_index.length; ln_1++) {
                            // A bit row is kept when its network and its product from ProdutoGet
                            // match those of a kept parameter row. The contains check compares
                            // array references, so a row already picked for an earlier parameter
                            // row is not added twice.
                            if (!al_valor_loja_bits.contains(ln_bits_index[ln_1]) && lo_cfg_data.io_cfg_parametro[ln_bits_index[ln_1][0]].io_valor_loja_bits[ln_bits_index[ln_1][1]].is_rede.equalsIgnoreCase(lo_cfg_data.io_cfg_parametro[lo_parametro[0]].io_valor_loja_parametro[lo_parametro[1]].is_rede) && DalbeTorClientUtil.ProdutoGet(lo_cfg_data.io_cfg_parametro[ln_bits_index[ln_1][0]].io_valor_loja_bits[ln_bits_index[ln_1][1]]).equalsIgnoreCase(lo_cfg_data.io_cfg_parametro[lo_parametro[0]].io_valor_loja_parametro[lo_parametro[1]].is_produto)) {
                                al_valor_loja_bits.add(ln_bits_index[ln_1]);
                            }
                        }
                    // With no matching bit rows the old bit index stays in place.
                    if (!al_valor_loja_bits.isEmpty()) {
                        io_transaction_manager.io_datastore.BitsIndexSet(al_valor_loja_bits);
                    }
                    // The network index is one-dimensional: each entry points straight into
                    // io_cfg_parametro, whose network record is compared with the chosen network.
                    for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
                        if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.is_rede.equalsIgnoreCase(ls_rede)) {
                            al_valor_loja_rede.add(ln_rede_index[ln_rede]);
                        }
                    }
                    if (al_valor_loja_rede.size() > 0) {
                        io_transaction_manager.io_datastore.RedeIndexSet(al_valor_loja_rede);
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }
    }
}
