/*
 * Drives the bairro entry field of a transaction. It decides whether the field must be collected,
 * stores the typed value on the transaction, and narrows the datastore's BIT index to rows whose
 * flow matches whether a bairro was given. PreConsistenciaFazer calls isCollect, which builds a
 * combination from the current BIT and PARÂMETRO rows and compares the result with the datastore's
 * ignored-collection sentinel. When collection is not needed, that check already filters the rows
 * and advances the state. DadoGravar filters again with the trimmed text after the base save.
 */
package dalbetor.client.graphic.transacao;

import java.util.ArrayList;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.common.type.VeSCombination;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

/**
 * Campo de digitação de bairro.
 */

public class DalbeTorCampoTransacaoEnderecoBairro extends DalbeTorCampoBaseTextoGenerico
{
    public DalbeTorCampoTransacaoEnderecoBairro()
    {
        super(205, 0, 20, 0, 0, "Bairro");
    }

    /**
     * Seta foco e focado ou não baseado no dado de fábrica.
     */
    @Override
    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
    {
        // isCollect is not a pure query: when collection is not required it also narrows the BIT
        // rows and calls EstadoProximoIr, and it does so on each call.
        boolean lb_coletar = isCollect();

        // The field is shown only when it must be collected and DalbeTorClient.VISIBLE is set.
        setVisible(lb_coletar & DalbeTorClient.VISIBLE);
        
        // If the field must be collected but stays hidden, it is filled through DadoColetar with a
        // null value, then focus moves on so the user never stops on it.
        if (lb_coletar & !isVisible())
        {
            DadoColetar("transacao_endereco_bairro", null);

            transferFocus();
        }
    }

    //
    // Seta o dado.
    //
    @Override
    protected void DadoSet(String as_dado)
    {
        // Null or whitespace-only input is stored as null, so "" and "  " both clear
        // is_endereco_bairro; any other text is stored untrimmed.
        io_transaction_manager.TransactionGet().is_endereco_bairro = as_dado != null && as_dado.trim().length() != 0 ? as_dado : null;
    }

    //
    // Carrega o dado de fábrica.
    //
    @Override
    protected String FixedValueGet()
    {
        return ParametersGet().is_endereco_bairro;
    }

    //
    // Faz a coleta do campo ?
    //
    @Override
    public boolean isCollect()
    {
        // Any configuration-search failure is printed and read as "do not collect", which hides
        // the field and skips DadoColetar.
        boolean lb_collect = false;

        try
        {
            lb_collect = TransacaoEnderecoBairroColetaVerificar();
        }
        catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
        {
            ex.printStackTrace();
        }

        return lb_collect;
    }

    /*
     * Salva o dado.
     */
    @Override
    public void DadoGravar() throws DalbeTorProcessamentoException
    {
        super.DadoGravar();

        // Runs after the base save, with the trimmed text. An empty field keeps only rows whose
        // flow does not collect the bairro.
        TransacaoEnderecoBairroFiltrar(getTextTrim());
    }

    /*
     * Verifica se o campo deve ser coletado.
     */
    private final boolean TransacaoEnderecoBairroColetaVerificar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
    {
        // Each BIT index row is a triple: [0] indexes io_cfg_parametro, [1] its io_valor_loja_bits
        // and [2] that entry's io_fluxos.
        Object lo_combinacao = io_transaction_manager.io_datastore.ConfiguracaoColetaCombinacaoGet();
        int[][] ln_bits_index = io_transaction_manager.io_datastore.BitIndexGet();
        // PARÂMETRO index rows are pairs: [0] indexes io_cfg_parametro and [1] its
        // io_valor_loja_parametro.
        int[][] ln_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet();
        DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

        // Adiciona o valor de cada BIT baseado na rede à combinação.

        for (int ln = 0; ln < ln_bits_index.length; ln++)
        {
            // Each BIT contributes its network (is_rede) together with whether its flow collects
            // the bairro.
            io_transaction_manager.io_datastore.ConfiguracaoCombinacaoBitsAdd(
                lo_combinacao,
                lo_cfg_data.io_cfg_parametro[ln_bits_index[ln][0]].io_valor_loja_bits[ln_bits_index[ln][1]].is_rede,
                lo_cfg_data.io_cfg_parametro[ln_bits_index[ln][0]].io_valor_loja_bits[ln_bits_index[ln][1]].io_fluxos[ln_bits_index[ln][2]].endereco_bairro.ib_collect
            );
        }
        
        // Adiciona o valor de cada PARâMETRO baseado na rede à combinação.

        for (int ln_indice = 0; ln_indice < ln_parametro_index.length; ln_indice++)
        {
            // Each PARÂMETRO contributes its network and its ib_endereco_consultar flag.
            io_transaction_manager.io_datastore.ConfiguracaoCombinacaoParametrosAdd(
                    lo_combinacao, 
                    lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_indice][0]].io_valor_loja_parametro[ln_parametro_index[ln_indice][1]].is_rede, 
                    lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_indice][0]].io_valor_loja_parametro[ln_parametro_index[ln_indice][1]].ib_endereco_consultar
            );
        }
        
        // Se a conta de pagamento for em dinheiro, adiciona o valor falso para a rede Redecard.
        
        if (io_transaction_manager.io_datastore.ContaPagamentoDinheiro())
            io_transaction_manager.io_datastore.ConfiguracaoCombinacaoParametrosAdd(
                lo_combinacao, 
                dalbetor.common.DalbeTorClientUtil.TRANSACAO_REDE_REDECARD, 
                Boolean.FALSE);
        
        Object lo_result;
        
        try
        {
            // An invalid combination is rethrown as a configuration-search exception, which
            // isCollect turns into false.
            lo_result = io_transaction_manager.io_datastore.ConfiguracaoCombinacaoResult(lo_combinacao);
        }
        catch (VeSCombination.VeSInvalidCombinationException ao_ex_combinacao)
        {
            throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException("Problemas ao verificar coleta do endereço.", ao_ex_combinacao);
        }

        // This is a reference comparison: only the exact object returned by
        // COnfiguracaoCombinacaoColetaIgnoradaGet means the field is skipped, and any other result
        // means collect.
        boolean lb_collect = lo_result != io_transaction_manager.io_datastore.COnfiguracaoCombinacaoColetaIgnoradaGet();

        // When the field is skipped, filtering with null keeps only flows that do not collect the
        // bairro, and the state advances right here.
        if (!lb_collect)
            TransacaoEnderecoBairroFiltrar(null);

        return lb_collect;
    }

    /*
     * Filtra os BITs de acordo com a coleta do bairro.
     */
    private final void TransacaoEnderecoBairroFiltrar(String as_bairro) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
    {
        boolean lb_coletado;
        int[][] ln_bits_index = io_transaction_manager.io_datastore.BitIndexGet();
        DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
        // Null or empty text counts as not collected. Any non-empty text needs at least 2
        // characters: "A" throws using message 6 with the field name and 2, while "Sé" passes.
        lb_coletado = as_bairro != null && as_bairro.length() != 0;

        if (lb_coletado)
        {
            if (as_bairro.length() < 2)
                throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException(
                    DalbeTorMessageOld.MessageGet(6).toString(
                    new Object[]
                    {
                        getName(), new Integer(2)
                    }));
        }
        
        // Keeps the BIT rows whose flow setting equals the outcome. With "Centro", only flows that
        // collect the bairro remain; with an empty field, only those that do not.
        ArrayList lo_vt_temp = new ArrayList();

        for (int ln_index = 0; ln_index < ln_bits_index.length; ln_index++)
        {
            if (lo_cfg_data.io_cfg_parametro[ln_bits_index[ln_index][0]].io_valor_loja_bits[ln_bits_index[ln_index][1]].io_fluxos[ln_bits_index[ln_index][2]].endereco_bairro.ib_collect == lb_coletado)
            {
                lo_vt_temp.add(ln_bits_index[ln_index]);
            }
        }

        if (!lo_vt_temp.isEmpty())
        {
            // The surviving rows replace the datastore's BIT index before the state advances.
            io_transaction_manager.io_datastore.BitsIndexSet(lo_vt_temp);
            io_transaction_manager.io_datastore.EstadoProximoIr();
        }
        else
        {
            // If no row matches, a typed bairro reports the same minimum-length message as above,
            // while an empty one reports that no BITs remain.
            if (lb_coletado)
            {
                throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException(
                    DalbeTorMessageOld.MessageGet(6).toString(
                    new Object[]
                    {
                        getName(), new Integer(2)
                    }));
            }
            else
                throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException("Não há BITs para continuar a transação.");
        }
    }
}
