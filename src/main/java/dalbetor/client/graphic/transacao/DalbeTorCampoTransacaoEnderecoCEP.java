/*
 * Handles the CEP entry field, whose document uppercases input and stops accepting it at the
 * maximum column count. It admits only alphanumerics when the captured network is Amex.
 * PreConsistenciaFazer uses isCollect to decide visibility; when the field is collected, MaskGet
 * installs a #####-### mask with a minimum of 8 for the Cielo, Redecard and Userede networks.
 * DadoConsistir checks the hyphen-free length against that minimum. DadoGravar then narrows the
 * datastore's BIT index to flows that collect the CEP, and its PARÂMETRO index to entries
 * compatible with whether a CEP was typed. The collect check only reads, so all filtering happens
 * on save.
 */
package dalbetor.client.graphic.transacao;

import java.util.ArrayList;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import lib.VeSUtil;
import lib.type.VeSString;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.VeSCombination;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

/**
 * Campo de digitação de CEP.
 */
public final class DalbeTorCampoTransacaoEnderecoCEP extends DalbeTorCampoBaseTextoGenerico
{
    public DalbeTorCampoTransacaoEnderecoCEP()
    {
        super(77, 0, 9, 0, 0, "CEP");

        // Installs the uppercasing, length-capped document, then passes the current minimum back
        // through MinimoColunasSet.
        this.setDocument(new UpperCaseDocument());
        this.MinimoColunasSet(this.MinimoColunasGet());
    }

    /**
     * Seta foco e focado ou não baseado no dado de fábrica.
     */
    @Override
    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
    {
        // Here isCollect has no filtering side effect; it only reports the decision.
        boolean lb_coletar = isCollect();

        setVisible(DalbeTorClient.VISIBLE ? lb_coletar : false);
        
        if (lb_coletar)
        {
            // The mask is chosen whenever the field will be collected, including when it stays
            // hidden and is filled by DadoColetar.
            MaskGet();

            if (!isVisible())
            {
                DadoColetar("transacao_endereco_cep", null);

                transferFocus();
            }
        }
    }
    
    public void MaskGet()
    {
        // Only these three captured networks get the mask and the minimum of 8; any other network
        // keeps the existing format and minimum.
        if (io_transaction_manager.io_datastore.RedeNomeCapturar().equals(DalbeTorClientUtil.TRANSACAO_REDE_CIELO) || 
            io_transaction_manager.io_datastore.RedeNomeCapturar().equals(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD) ||
            io_transaction_manager.io_datastore.RedeNomeCapturar().equals(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE))
        {
            try
            {
                // 8 is the digit count of "#####-###" once the hyphen is removed (5 + 3), matching
                // DadoConsistir, which strips hyphens before comparing.
                MinimoColunasSet(8);
                
                // The formatter is uninstalled before its mask changes and is then installed again
                // on this field; any failure is only printed.
                io_mf_formato.uninstall();
                io_mf_formato.setMask("#####-###");
                io_mf_formato.install(this);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    } 
    
    //
    // Seta o dado.
    //
    @Override
    protected void DadoSet(String as_dado)
    {
        // With no current transaction, the value is dropped without error.
        if(io_transaction_manager.TransactionGet() == null)
            return;

        // Blank input is stored as null; other text is stored as given.
        io_transaction_manager.TransactionGet().is_endereco_cep = (as_dado != null && as_dado.trim().length() > 0 ? as_dado : null);
    }

    //
    // Carrega o dado de fábrica.
    //
    @Override
    protected String FixedValueGet()
    {
        return ParametersGet().is_endereco_cep;
    }

    /*
     * Salva o dado.
     */
    @Override
    public void DadoGravar() throws DalbeTorProcessamentoException
    {
        super.DadoGravar();

        // Passes the untrimmed text with hyphens removed, so "12345-678" filters as "12345678".
        TransacaoEnderecoCEPFiltrar(getText().replaceAll("-", ""));
    }

    /*
     * Analisa o dado digitado para ver se está de acordo com as expectativas.
     */
    @Override
    public void DadoConsistir() throws DalbeTorProcessamentoException
    {
        // For example, with a minimum of 8, "12345-67" becomes "1234567" of length 7 and fails
        // with message 6 and code 30101, while "12345-678" passes.
        String ls_campo = getTextTrim().replaceAll("-", "");
        if (ls_campo.length() < MinimoColunasGet())
            throw new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(6).toString(new Object[]{getName(), Integer.toString(MinimoColunasGet())}), 30101);
    }

    /*
     * Verifica se o campo deve ser coletado.
     */
    @Override
    public boolean isCollect()
    {
        // Exceptions are printed and treated as "do not collect", which hides the field.
        boolean ib_collect = false;

        try
        {
            ib_collect = TransacaoEnderecoCEPColetaVerificar();
        }
        catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
        {
            ex.printStackTrace();
        }

        return ib_collect;
    }

    /**
     * Guards every insertion: the text is uppercased and is inserted only when the insertion
     * offset (an_length, per PlainDocument.insertString) is below MaximoColunasGet.
     */
    private class UpperCaseDocument extends PlainDocument
    {
        @Override
        public void insertString(int an_length, String as_character, AttributeSet ao_attribute) throws BadLocationException
        {
            // For Amex, the whole inserted string must also pass VeSUtil.Alphanumeric, or nothing
            // is inserted.
            if(DalbeTorClientUtil.TRANSACAO_REDE_AMEX.equals(io_transaction_manager.io_datastore.RedeNomeCapturar()))
            {
                // Only the offset is checked, not the length after insertion, so a multi-character
                // insert that starts below the limit goes in whole.
                if (an_length < MaximoColunasGet() && VeSUtil.Alphanumeric(as_character, true))
                    super.insertString(an_length, as_character.toUpperCase(), ao_attribute);
            }
            else
            {
                // Other networks accept any character up to the same offset limit.
                if (an_length < MaximoColunasGet())
                    super.insertString(an_length, as_character.toUpperCase(), ao_attribute);
            }
        }
    }
    
    /*
     * Verifica se o campo deve ser coletado.
     */
    private final boolean TransacaoEnderecoCEPColetaVerificar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
    {
        // BIT rows are triples into io_cfg_parametro, io_valor_loja_bits and io_fluxos; PARÂMETRO
        // rows are pairs into io_cfg_parametro and io_valor_loja_parametro.
        Object lo_combinacao = io_transaction_manager.io_datastore.ConfiguracaoColetaCombinacaoGet();
        int[][] ln_bits_index = io_transaction_manager.io_datastore.BitIndexGet();
        int[][] ln_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet();
        DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

        // Adiciona o valor de cada BIT baseado na rede à combinação.

        for (int ln = 0; ln < ln_bits_index.length; ln++)
        {
            // Each BIT adds its network and whether its flow collects the CEP.
            io_transaction_manager.io_datastore.ConfiguracaoCombinacaoBitsAdd(
                lo_combinacao,
                lo_cfg_data.io_cfg_parametro[ln_bits_index[ln][0]].io_valor_loja_bits[ln_bits_index[ln][1]].is_rede,
                lo_cfg_data.io_cfg_parametro[ln_bits_index[ln][0]].io_valor_loja_bits[ln_bits_index[ln][1]].io_fluxos[ln_bits_index[ln][2]].endereco_cep.ib_collect
            );
        }
        
        // Adiciona o valor de cada PARâMETRO baseado na rede à combinação.

        for (int ln_indice = 0; ln_indice < ln_parametro_index.length; ln_indice++)
        {
            // Each PARÂMETRO adds its network and its ib_endereco_consultar flag.
            io_transaction_manager.io_datastore.ConfiguracaoCombinacaoParametrosAdd(
                lo_combinacao, 
                lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_indice][0]].io_valor_loja_parametro[ln_parametro_index[ln_indice][1]].is_rede, 
                lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_indice][0]].io_valor_loja_parametro[ln_parametro_index[ln_indice][1]].ib_endereco_consultar);
        }
        
        // Se a conta de pagamento for em dinheiro, adiciona o valor falso para a rede Redecard.
        
        if (io_transaction_manager.io_datastore.ContaPagamentoDinheiro())
            io_transaction_manager.io_datastore.ConfiguracaoCombinacaoParametrosAdd(lo_combinacao, dalbetor.common.DalbeTorClientUtil.TRANSACAO_REDE_REDECARD, false);
        
        Object lo_result;
        
        try
        {
            // An invalid combination becomes a configuration-search exception, which isCollect
            // prints and maps to false.
            lo_result = io_transaction_manager.io_datastore.ConfiguracaoCombinacaoResult(lo_combinacao);
        }
        catch (VeSCombination.VeSInvalidCombinationException ex)
        {
            throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException("Problemas ao verificar coleta do endereço.", ex);
        }

        // The field is collected unless the result is the exact sentinel object for an ignored
        // collection; nothing is filtered here, even when the field is skipped.
        boolean lb_collect = (lo_result != io_transaction_manager.io_datastore.COnfiguracaoCombinacaoColetaIgnoradaGet());

        return lb_collect;
    }

    /*
     * Realiza o processamento necessário de pré-filtragem dos dados e liberação de PARâMETROs ainda não informados.
     */
    private final void TransacaoEnderecoCEPFiltrar(String as_cep) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
    {
        // as_cep must be non-null; DadoGravar always passes getText with the hyphens removed.
        boolean lb_coletado;
        int[][] ln_bits_index = io_transaction_manager.io_datastore.BitIndexGet();
        DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
        int[][] ln_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet();
        lb_coletado = false;
        
        // Non-empty text marks the CEP as collected.
        if (!as_cep.isEmpty())
        {
            lb_coletado = true;
            as_cep = VeSString.Replace(as_cep, "-", "");
        }
        
        ArrayList lo_vt_temp = new ArrayList();

        // BIT rows are kept when their flow collects the CEP, whether or not one was typed;
        // lb_coletado only affects the PARÂMETRO pass.
        for (int ln_index = 0; ln_index < ln_bits_index.length; ln_index++)
        {
            if (lo_cfg_data.io_cfg_parametro[ln_bits_index[ln_index][0]].io_valor_loja_bits[ln_bits_index[ln_index][1]].io_fluxos[ln_bits_index[ln_index][2]].endereco_cep.ib_collect)
            {
                lo_vt_temp.add(ln_bits_index[ln_index]);
            }
        }

        if (!lo_vt_temp.isEmpty())
        {
            // The BIT index is replaced before PARÂMETROs are examined, so it stays narrowed even
            // if the PARÂMETRO check below throws.
            io_transaction_manager.io_datastore.BitsIndexSet(lo_vt_temp);

            // Mantém os PARâMETROs sem definição de consulta de endereço ou compatíveis com a coleta.

            lo_vt_temp.clear();
            
            for (int ln_index = 0; ln_index < ln_parametro_index.length; ln_index++)
            {
                // A PARÂMETRO survives when ib_endereco_consultar is null or equals lb_coletado,
                // so with "12345678" typed, entries set to false are dropped. The null test runs
                // first, so the comparison never sees null.
                if (lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].ib_endereco_consultar == null || lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].ib_endereco_consultar == lb_coletado)
                {
                    lo_vt_temp.add(ln_parametro_index[ln_index]);
                }
            }

            // An empty PARÂMETRO list is allowed only for cash-product transactions
            // (TRANSACAO_PRODUTO_TIPO_DINHEIRO); the index is then set to the empty list and the
            // state still advances.
            if (lo_vt_temp.isEmpty() && !io_transaction_manager.io_datastore.TransacaoGet().is_transacao_produto.equals(dalbetor.common.DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_DINHEIRO))
                throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException("Não há PARÂMETROs para continuar a transação.");

            io_transaction_manager.io_datastore.ParametroIndexSet(lo_vt_temp);
            io_transaction_manager.io_datastore.EstadoProximoIr();
        }
        else
        {
            // If no flow collects the CEP, a typed value gets the character-limit message and an
            // empty one gets the no-BITs message.
            if (lb_coletado)
                throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException("Limite de caracteres invalido");
            else
                throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException("Não há BITs para continuar a transação.");
        }
    }
}
