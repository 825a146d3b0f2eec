/*
 * Handles the bloco entry field. It checks, through a combination of the current BIT and PARÂMETRO
 * rows, whether the field must be collected, and stores the typed value on the transaction. It
 * then narrows the datastore's BIT index to rows whose flow matches whether a bloco was given. The
 * visibility step calls isCollect, whose check already filters and advances the state when the
 * field is skipped. DadoGravar filters again with the trimmed text after the base save, with no
 * minimum length.
 */
package dalbetor.client.graphic.transacao;

import java.util.ArrayList;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.common.type.VeSCombination;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

/**
 * Campo de digitação de bloco.
 */

public final class DalbeTorCampoTransacaoEnderecoBloco extends DalbeTorCampoBaseTextoGenerico
{
    public DalbeTorCampoTransacaoEnderecoBloco()
    {
        super(36, 0, 2, 0, 0, "Bloco");
    }
    //
    // Seta foco e focado ou não baseado no dado de fábrica.
    //
    @Override
    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
    {
        // isCollect also narrows the BIT rows and calls EstadoProximoIr when collection is not
        // needed, so this call changes datastore state.
        boolean lb_coletar = isCollect();

        // Visibility follows the collect decision only when DalbeTorClient.VISIBLE is set;
        // otherwise the field is always hidden.
        if (DalbeTorClient.VISIBLE)
            setVisible(lb_coletar);
        else
            setVisible(false);

        // If the field is required but hidden, it is filled through DadoColetar with a null value
        // and focus moves to the next component.
        if (lb_coletar && !isVisible())
        {
            DadoColetar("transacao_endereco_bloco", null);

            transferFocus();
        }
    }

    //
    // Seta o dado.
    //
    @Override
    protected void DadoSet(String as_dado)
    {
        // Null or whitespace-only input becomes null; other input is kept untrimmed.
        io_transaction_manager.TransactionGet().is_endereco_bloco = as_dado != null && as_dado.trim().length() != 0 ? as_dado : null;
    }

    //
    // Carrega o dado de fábrica.
    //
    @Override
    protected String FixedValueGet()
    {
        return ParametersGet().is_endereco_bloco;
    }

    /*
     * Salva o dado.
     */
    @Override
    public void DadoGravar() throws DalbeTorProcessamentoException
    {
        super.DadoGravar();

        // Filters after the base save. An empty trimmed text selects flows that do not collect the
        // bloco; any non-empty text, even one character, selects those that do.
        TransacaoEnderecoBlocoFiltrar(getTextTrim());
    }

    /*
     * Verifica se o campo deve ser coletado.
     */
    @Override
    public boolean isCollect()
    {
        // A configuration-search exception is printed and yields false, which hides the field and
        // skips DadoColetar.
        boolean ib_collect = false;

        try
        {
            ib_collect = TransacaoEnderecoBlocoColetaVerificar();
        }
        catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e)
        {
            e.printStackTrace();
        }

        return ib_collect;
    }

    /*
     * Verifica, pela combinação de BITs e PARâMETROs, se o campo deve ser coletado.
     */
    private final boolean TransacaoEnderecoBlocoColetaVerificar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
    {
        // BIT rows are triples ([0] io_cfg_parametro, [1] io_valor_loja_bits, [2] io_fluxos) and
        // PARÂMETRO rows are pairs ([0] io_cfg_parametro, [1] io_valor_loja_parametro).
        Object lo_combinacao = io_transaction_manager.io_datastore.ConfiguracaoColetaCombinacaoGet();
        int[][] ln_bits_index = io_transaction_manager.io_datastore.BitIndexGet();
        int[][] ln_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet();
        DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

        // Adiciona cada BIT para a combinação.

        for (int ln = 0; ln < ln_bits_index.length; ln++)
        {
            // Each BIT adds its network and whether its flow collects the bloco.
            io_transaction_manager.io_datastore.ConfiguracaoCombinacaoBitsAdd(
                lo_combinacao,
                lo_cfg_data.io_cfg_parametro[ln_bits_index[ln][0]].io_valor_loja_bits[ln_bits_index[ln][1]].is_rede,
                lo_cfg_data.io_cfg_parametro[ln_bits_index[ln][0]].io_valor_loja_bits[ln_bits_index[ln][1]].io_fluxos[ln_bits_index[ln][2]].endereco_bloco.ib_collect
            );
        }

        // Adiciona cada PARâMETRO para a combinação.

        for (int ln = 0; ln < ln_parametro_index.length; ln++)
        {
            // PARÂMETROs add their network with the ib_endereco_consultar flag, not a
            // bloco-specific setting.
            io_transaction_manager.io_datastore.ConfiguracaoCombinacaoParametrosAdd(
                lo_combinacao,
                lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln][0]].io_valor_loja_parametro[ln_parametro_index[ln][1]].is_rede,
                lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln][0]].io_valor_loja_parametro[ln_parametro_index[ln][1]].ib_endereco_consultar
            );
        }

        // Se a conta de pagamento for em dinheiro, adiciona o valor falso para a rede Redecard.

        if (io_transaction_manager.io_datastore.ContaPagamentoDinheiro())
            io_transaction_manager.io_datastore.ConfiguracaoCombinacaoParametrosAdd(
                lo_combinacao,
                dalbetor.common.DalbeTorClientUtil.TRANSACAO_REDE_REDECARD,
                false);

        Object lo_result;

        try
        {
            // An invalid combination surfaces as DalbeTorConfiguracaoPesquisarException, which
            // isCollect catches.
            lo_result = io_transaction_manager.io_datastore.ConfiguracaoCombinacaoResult(lo_combinacao);
        }
        catch (VeSCombination.VeSInvalidCombinationException ao_ex_combinacao)
        {
            throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException("Problemas ao verificar coleta do CEP.", ao_ex_combinacao);
        }

        // This is a reference comparison against the ignored-collection sentinel: only that exact
        // object means skip.
        boolean lb_collect = lo_result != io_transaction_manager.io_datastore.COnfiguracaoCombinacaoColetaIgnoradaGet();


        // When the field is skipped, filtering with null keeps only flows that do not collect the
        // bloco and advances the state here.
        if (!lb_collect)
            TransacaoEnderecoBlocoFiltrar(null);

        return lb_collect;
    }

    /*
     * Realiza pré-filtragem necessária, baseado no campo informado.
     */
    private final void TransacaoEnderecoBlocoFiltrar(String as_bloco) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
    {
        boolean lb_coletado;
        int[][] ln_bits_index = io_transaction_manager.io_datastore.BitIndexGet();
        DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

        // Null or empty means not collected. Nothing is trimmed here, so callers pass text that is
        // already trimmed.
        lb_coletado = as_bloco != null && as_bloco.length() != 0;


        ArrayList lo_vt_temp = new ArrayList();

        // Keeps rows whose endereco_bloco collect flag equals lb_coletado; with "A", only the
        // flows that collect the bloco remain.
        for (int ln_index = 0; ln_index < ln_bits_index.length; ln_index++)
        {
            if (lo_cfg_data.io_cfg_parametro[ln_bits_index[ln_index][0]].io_valor_loja_bits[ln_bits_index[ln_index][1]].io_fluxos[ln_bits_index[ln_index][2]].endereco_bloco.ib_collect == lb_coletado)
            {
                lo_vt_temp.add(ln_bits_index[ln_index]);
            }
        }

        if (!lo_vt_temp.isEmpty())
        {
            // Replaces the BIT index with the surviving rows, then advances the datastore state.
            io_transaction_manager.io_datastore.BitsIndexSet(lo_vt_temp);
            io_transaction_manager.io_datastore.EstadoProximoIr();
        }
        else
        {
            // Reached when every row was filtered out, whether or not a bloco was typed.
            throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException("Não há BITs para continuar a transação.");
        }
    }
}
