/*
 * Screen field for the original transaction date, mainly used when reprinting, which writes the
 * chosen date into the current transaction held by the transaction manager. PreConsistenciaFazer
 * runs first: it asks the datastore whether the date is collected, sets the allowed date range
 * and, when the field is hidden, either takes the direct-reprint path or asks the commercial
 * application for the date through DadoColetar. DadoColetar loops over send/reply exchanges with
 * the automation link until a date passes DadoConsistir and is saved, or the exchange is aborted.
 * The ib_reimpressao_direta flag set in PreConsistenciaFazer makes DadoConsistir skip all checks.
 */
package dalbetor.client.graphic.transacao;

import lib.type.VBIDatetime;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorCampoBaseDataGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.exception.DalbeTorServerException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class DalbeTorCampoDataTransacaoOriginal extends DalbeTorCampoBaseDataGenerico
{

    /**
     * True once PreConsistenciaFazer finds a hidden reprint whose original NSU is zero, which
     * suppresses collection and validation; it is assigned only in that branch, so otherwise it
     * keeps its last value, false on a new instance.
     */
    private boolean ib_reimpressao_direta = false;

    /*
     *	Construtor padrão
     */
    public DalbeTorCampoDataTransacaoOriginal()
    {
        // Passes the date mask dd/MM/yy and the display label to the generic date field base.
        super(69, "dd/MM/yy", "Data Transação Original");
    }

    @Override
    protected final void DadoSet(VBIDatetime ad_dado)
    {
        // Stores the value straight into the current transaction, so a null clears the original
        // date; the log line is written only for non-null values because it calls methods on the
        // date.
        this.io_transaction_manager.TransactionGet().id_transacao_original = ad_dado;
        if (this.io_transaction_manager.TransactionGet().id_transacao_original != null)
        {
            DalbeTorCampoDataTransacaoOriginal.LOGGER.info("DalbeTorCampoDataTransacaoOriginal->id_transacao_original: " + this.io_transaction_manager.TransactionGet().id_transacao_original.in_datetime + "-" + this.io_transaction_manager.TransactionGet().id_transacao_original + "-" + this.io_transaction_manager.TransactionGet().id_transacao_original.toString("dd/MM/yyyy"));
        }
    }

    @Override
    public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException
    {
        boolean lb_coletar = this.isCollect();
        // The field is shown only when the datastore says to collect it and the client runs
        // visibly; a collectable field on a non-visible client stays hidden and is filled through
        // the automation link below.
        this.setVisible(lb_coletar && DalbeTorClient.VISIBLE);

        if (lb_coletar)
        {
            // The lower bound is built from 0L and the upper bound comes from the datastore; the
            // base class checks use these bounds, and its 30102 error is reported in DadoConsistir
            // with DataMaximaGet.
            this.DataMinimaSet(new VBIDatetime(0L));
            this.DataMaximaSet(this.io_transaction_manager.io_datastore.TransacaoDataOriginalMaximaGet());

            if (!this.isVisible())
            {
                /* ESPECÍFICO PARA REIMPRESSÃO */
                //Se a transação for Reimpressão e o NSU da transação original for zeros,
                //desabilita o componente para não colher, faz a consistência e solicita a reimpressão.
                if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR.equals(this.io_transaction_manager.TransactionGet().is_tipo))
                {
                    // Direct reprint needs a non-null original NSU equal to zero; a null NSU
                    // leaves the flag false, and the date is then collected normally.
                    this.ib_reimpressao_direta = (this.io_transaction_manager.TransactionGet() != null && this.io_transaction_manager.TransactionGet().in_nsu_original != null) && this.io_transaction_manager.TransactionGet().in_nsu_original.compareTo(0L) == 0;

                    if (this.ib_reimpressao_direta)
                    {
                        this.setEnabled(false);//Desabilita o campo para não colher

                        //data para ser limpado
                        this.ib_coletou_background = true;
                        // The original date and NSU are cleared and the field is marked as
                        // collected in background, so TransactionLogConsult runs without them; a
                        // failure there leaves as a processing exception.
                        this.io_transaction_manager.TransactionGet().id_transacao_original = null;
                        this.io_transaction_manager.TransactionGet().in_nsu_original = null;

                        //solicitando reimpressão
                        try
                        {
                            this.io_transaction_manager.TransactionLogConsult();
                            // The datastore status collection flag is set to true only after the
                            // log consultation returns without throwing.
                            this.io_transaction_manager.io_datastore.TransacaoCodigoDalbeTorStatusColetaSet(true);
                        }
                        catch (final DalbeTorException ex)
                        {
                            throw new DalbeTorProcessamentoException(ex);
                        }
                    }
                }
                /* FIM */

                if (!this.ib_reimpressao_direta && this.FixedValueGet() == null)
                {
                    // When the parameters already carry an original date, no request is made to
                    // the commercial application.
                    this.DadoColetar("transacao_data", "dd/MM/yy");
                }
            }
        }

        // Runs for every outcome above, including the direct-reprint and not-collected cases.
        super.PreConsistenciaFazer();
    }

    @Override
    public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
    {
        // In direct reprint the date was never collected, so nothing is validated and the method
        // returns at once.
        if (!this.ib_reimpressao_direta)
        {
            try
            {
                /* ESPECÍFICO PARA REIMPRESSÃO */
                if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR.equals(this.io_transaction_manager.TransactionGet().is_tipo))
                {
                    try
                    {
                        try
                        {
                            //se a data não estiver preenchida, solicitando uma reimpressão sem a data da transação original.
                            if (this.getDate() == null)
                            {
                                // For a reprint an empty date is accepted: the original date is
                                // cleared and the log is consulted without it, instead of running
                                // the base checks.
                                this.io_transaction_manager.TransactionGet().id_transacao_original = null;
                                this.io_transaction_manager.TransactionLogConsult();
                                this.io_transaction_manager.io_datastore.TransacaoCodigoDalbeTorStatusColetaSet(true);
                            }
                            else
                            {
                                // Only a filled date on a reprint goes through the base range
                                // checks.
                                super.DadoConsistir();
                            }
                        }
                        catch (final DalbeTorServerException ex)
                        {
                            // Server error code 13 is shown in a client window and answered with a
                            // no-focus-change signal; any other server error is rethrown to the
                            // enclosing handler.
                            if (ex.in_code == 13)
                            {
                                this.io_transaction_manager.io_client.new V$PagueClientWindowException(null, Boolean.valueOf(DalbeTorClient.VISIBLE), ex);
                                throw new DalbeTorNoFocusChangeSign();
                            }
                            else
                            {
                                throw ex;
                            }
                        }
                        catch (final DalbeTorException ex)
                        {
                            throw new DalbeTorProcessamentoException(ex);
                        }
                    }
                    catch (final DalbeTorException ao_ex_server)
                    {
                        throw new DalbeTorProcessamentoException(ao_ex_server);
                    }
                }
                else if (this.getDate() != null)
                {
                    super.DadoConsistir();
                }
            }
            catch (DalbeTorProcessamentoException ex)
            {
                // Base-class errors are rewritten with RedeMensagemEspecificaGet: 30101 gets
                // message 11 with the field name, 30102 gets message 90 with the maximum date and
                // keeps the original exception as cause, and any other code is rethrown unchanged.
                switch (ex.in_code)
                {
                    case 30101:
                    {
                        ex = new DalbeTorProcessamentoException(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(11), new Object[]
                                {
                                        this.getName()
                                }, false));
                        break;
                    }
                    case 30102:
                    {
                        ex = new DalbeTorProcessamentoException(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(90), new Object[]
                                {
                                        this.DataMaximaGet()
                                }, false), ex);
                        break;
                    }
                }
                throw ex;
            }
        }
    }

    @Override
    protected final VBIDatetime FixedValueGet()
    {
        // The original date supplied in the parameters; when it is non-null, PreConsistenciaFazer
        // skips asking the commercial application.
        return this.ParametersGet().id_transacao_original;
    }

    @Override
    public final boolean isCollect()
    {
        boolean lb_collect = false;
        try
        {
            // A configuration lookup failure is printed and leaves the result false, so the field
            // is then neither shown nor collected.
            lb_collect = this.io_transaction_manager.io_datastore.TransacaoDataOriginalColetaVerificar();
        }
        catch (final DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
        {
            ex.printStackTrace();
        }
        return lb_collect;
    }

    @Override
    public void DadoColetar(final String as_keyword, final String as_mask_default) throws DalbeTorProcessamentoException
    {
        try
        {
            boolean lb_coleta_finalizada = false;
            while (!lb_coleta_finalizada)
            {
                // A fresh request object is built on every pass, so each retry starts from a clean
                // request.
                DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
                DalbeTorClientToAutomation lo_automation_receive = new DalbeTorClientToAutomation("");

                lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
                lo_automation_send.automacao_coleta_mensagem = new String[] {
                        this.getName()
                };
                // The request asks for a date (type D) with the caller's mask, falling back to
                // dd/MM/yy when that mask is null.
                lo_automation_send.automacao_coleta_tipo = "D";
                lo_automation_send.automacao_coleta_mascara = (as_mask_default != null) ? as_mask_default : "dd/MM/yy";

                if (as_keyword != null)
                {
                    // The keyword is sent only when it differs from the field name; passing the
                    // field title as keyword is logged as a warning and the request goes out
                    // without one.
                    if (!as_keyword.equals(this.getName()))
                    {
                        lo_automation_send.automacao_coleta_palavra_chave = as_keyword;
                    }
                    else
                    {
                        DalbeTorCampoDataTransacaoOriginal.LOGGER.warn("Campo \"" + this.getClass().getCanonicalName() + "\" está passando novamente o título do campo ao invés da palavra-chave");
                    }
                }

                // Sends the request with 120000 as the wait argument, then waits for the reply
                // matching the request's sequence number and expecting the success confirmation
                // code.
                this.io_transaction_manager
                        .io_client_to_server
                        .io_client_automation_interaction
                        .Send(lo_automation_send, 120000, true, null);

                lo_automation_receive = this.io_transaction_manager
                        .io_client_to_server
                        .io_client_automation_interaction
                        .RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);

                /* ESPECÍFICO PARA TENTATIVAS SEM A DATA DA TRANSAÇÃO ORIGINAL */
                if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR.equals(this.io_transaction_manager.TransactionGet().is_tipo))
                {
                    // For a reprint, a reply made only of slashes and blanks, such as "  /  /  ",
                    // becomes null and is treated as no date.
                    if (lo_automation_receive.automacao_coleta_informacao != null && lo_automation_receive.automacao_coleta_informacao.replace("/", "").trim().length() == 0)
                    {
                        lo_automation_receive.automacao_coleta_informacao = null;
                    }
                }

                if (lo_automation_receive.automacao_coleta_informacao != null && lo_automation_receive.automacao_coleta_informacao.length() > 0)
                {
                    try
                    {
                        this.setEnabled(false);//Desabilita o campo para não colher

                        // The date is parsed with as_mask_default, not the fallback mask used in
                        // the request; it is then validated and saved, and the loop ends only
                        // after both succeed.
                        this.setDate(new VBIDatetime(lo_automation_receive.automacao_coleta_informacao, as_mask_default));

                        this.DadoConsistir();
                        this.DadoGravar();
                        lb_coleta_finalizada = true;

                        this.ib_coletou_background = true;
                    }
                    catch (final DalbeTorNoFocusChangeSign ex)
                    {
                        // A no-focus-change signal from validation, such as server error 13 on a
                        // reprint, cancels the whole transaction instead of retrying.
                        throw new DalbeTorProcessamentoException("Transação cancelada: Dados inválidos recebidos pela aplicação comercial");
                    }
                    catch (final DalbeTorProcessamentoException ex)
                    {
                        // A rejected date is reported back to the commercial application with the
                        // invalid-parameters return code and the exception; after its confirmation
                        // the loop sends a new request.
                        lo_automation_send.Reset();
                        lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_PARAMETERS;
                        this.io_transaction_manager
                                .io_client_to_server
                                .io_client_automation_interaction
                                .Send(lo_automation_send, 0, true, null, ex);

                        lo_automation_receive = this.io_transaction_manager
                                .io_client_to_server
                                .io_client_automation_interaction
                                .RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
                    }
                }
                else if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR.equals(this.io_transaction_manager.TransactionGet().is_tipo))
                {
                    // A reprint may go on without an original date: the field is marked as
                    // collected and the loop ends with no date set.
                    lb_coleta_finalizada = true;

                    this.ib_coletou_background = true;
                }
                else
                {
                    // For any other transaction type, an empty reply cancels the transaction.
                    throw new DalbeTorProcessamentoException("Transação cancelada: Informação não recebida da Aplicação Comercial");
                }
            }
        }
        catch (final DalbeTorClientException ex)
        {
            // Communication errors from the automation link are wrapped as processing exceptions.
            throw new DalbeTorProcessamentoException(ex);
        }
    }
}
