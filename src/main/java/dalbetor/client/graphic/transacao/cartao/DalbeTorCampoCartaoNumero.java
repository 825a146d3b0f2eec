/*
 * Card-number field of a transaction window. PreConsistenciaFazer decides whether a number must be
 * collected and loads the allowed entry modes. The number then comes from the pinpad (chip, stripe
 * or contactless), from the automation exchange loop in DadoColetar, or from the keyboard, and is
 * stored in the transaction card record as bytes and text. DadoConsistir checks the collected
 * number and filters the datastore by it; in administrative cancellations it also compares it with
 * the number saved before collection and consults the transaction log. State shared between calls
 * lives in ib_cartao_ler, ib_opcao_continuar, io_st_cartao_entrada and is_numero_cartao_consistir,
 * so PreConsistenciaFazer must run first. Most failures end in ColetaEncerrar, which aborts and
 * closes the owning window.
 */
package dalbetor.client.graphic.transacao.cartao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.SwingUtilities;

import lib.VBI;
import lib.VBIMain;
import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSDecimal;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSString;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.ICartaoLer;
import dalbetor.structure.VBIMensagem;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

/**************************************************************************************************
NOME.........: DalbeTorCampoCartaoNumero

DESCRICAO....: Campo de Numero do Cartao da Transação 

ENTRADA......: Implementa do Texto Genérico                             
**************************************************************************************************/

public class DalbeTorCampoCartaoNumero 
     extends DalbeTorCampoBaseTextoGenerico 
  implements ICartaoLer
{
    /**
     * Label handed to the base text field by the constructor; getName is later used in the
     * short-number message built in CartaoDigitadoDadosColetar.
     */
    private   static final String NAME_DEFAULT                        = "Número do cartão";

    /**
     * Width used by the no-argument constructor, which also fixes 11 and 19 as the column limits.
     */
    protected static final int    WIDTH_DEFAULT                       = 160;
                                                                      
    /**
     * True while the number is expected from the pinpad or is already in the transaction. Any key
     * other than backspace, shift or delete sets it false, so DadoConsistir treats the field text
     * as a typed number. It goes back to true once a typed number is consumed, and in the finally
     * block of CartaoDigitadoDadosColetar it follows whether a pinpad is installed.
     */
    protected        boolean      ib_cartao_ler                       = true;

    /**
     * Set when the operator picks the Continue option during a cancellation. DadoConsistir then
     * accepts it only for a bill-payment original, and clears it and throws otherwise;
     * AcaoContinuarVerificar also clears it on failure.
     */
    protected        boolean      ib_opcao_continuar                  = false;
             /**
              * Private counter that is only incremented, in the code-13 branch of
              * TransacaoLogConsultar, so that branch re-reads the card at most once per field
              * instance.
              */
             private int    in_log_consultar = 0;

    /**
     * Set of allowed entry modes, tested by the literals "Circuito Integrado", "Magnético",
     * "Contactless", "Digitado" and "Código de Barras". It is filled in PreConsistenciaFazer and
     * is null before that. AcaoVerificar, DadoColetar and the contactless helpers dereference it
     * directly, while OperacaoPerguntar treats null as "typing allowed".
     */
    protected        Set          io_st_cartao_entrada;

    /**
     * Number held in the transaction bytes before collection began, saved by PreConsistenciaFazer
     * as text so DadoConsistir can compare it with the number read or typed during a cancellation.
     */
    private          String       is_numero_cartao_consistir;

    /**
     * Option objects offered to the operator. OperacaoPerguntar compares the chosen answer by
     * identity, while DadoColetar compares their toString text with what automation returns,
     * case-insensitively for Continue.
     */
    protected static final Object OPCAO_DIGITAR                       = "Digitar";
    protected static final Object OPCAO_CONTINUAR                     = "Continuar";
                                                                      
    private   static final String MENSAGEM_TRANSACAO_CANCELADA        = "Transação cancelada";
    /**
     * Built once from the Continue label. It is thrown when Continue is chosen in a cancellation
     * whose original transaction was not a bill payment.
     */
    private   static final String MENSAGEM_OPCAO_INVALIDA             = new StringBuilder ("Opção <").append (OPCAO_CONTINUAR).append ("> habilitada somenta para cancelamento de conta.").toString ();
    /**
     * Text shown on the pinpad once a typed or preset number has been accepted; it is prepared
     * once with VeSString.Align rather than on each display.
     */
    private   static final String MENSAGEM_PINPAD_PROCESSAMENTO       = VeSString.Align ("Processando ...", 32, 2, " ");

    /**
     * Shown with the underlying exception whenever a configuration lookup fails during focus
     * handling, masking or collection checks.
     */
    private   static final String MENSAGEM_FALHA_COLETA               = "Falha na coleta do campo Número do cartão";
    /**
     * Short texts for the log-consultation failure codes. Code 16 maps here, 17 to the
     * already-cancelled text, 15 to the out-of-period text, 18 to the not-permitted text, and 14
     * to the several-transactions text below.
     */
    private   static final String MENSAGEM_LOG_DADOS_INVALIDOS        = "DADOS INVALIDOS";
    private   static final String MENSAGEM_LOG_TRANSACAO_JA_CANCELADA = "TRANSACAO JA CANCELADA";
    private   static final String MENSAGEM_LOG_FORA_PRAZO_PERMITIDO   = "FORA DO PRAZO PERMITIDO";
    private   static final String MENSAGEM_LOG_OPERACAO_NAO_PERMITIDA = "OPERAÇÃO NÃO PERMITIDA";
    private   static final String MENSAGEM_LOG_ENCONTRADO_VARIAS_TRANSACOES = "Encontrado mais de uma transação para cancelamento,\nTente novamente";

    public DalbeTorCampoCartaoNumero ()
    {
        // Delegates with the default width and a column range of 11 to 19 characters, the range a
        // card number is expected to fall in.
        this (WIDTH_DEFAULT, 11, 19);
    }

    public DalbeTorCampoCartaoNumero (int an_width, int an_min_columns, int an_max_columns)
    {
        super (an_width, an_min_columns, an_max_columns, 0, 0, NAME_DEFAULT);

        // Each time the field gains focus its text is cleared and AcaoVerificar runs, which may
        // start a pinpad read at once. Any partially typed number is therefore discarded when
        // focus returns.
        addFocusListener (new FocusAdapter ()
        {
            public void focusGained (FocusEvent ao_evento)
            {
                setText (null);
                AcaoVerificar ();
            }
        });

        // Key handling lets the operator switch to typing and cancel without a mouse while the
        // pinpad flow owns the field.
        addKeyListener    (new KeyAdapter ()  // Auxiliará algumas ações de Pinpad sem mouse
        {
            public void keyPressed (KeyEvent ao_event)
            {
                switch (ao_event.getKeyCode ())
                {
                    // Editing keys leave read mode unchanged, so deleting characters alone does
                    // not count as typing a number.
                    case KeyEvent.VK_BACK_SPACE             :
                    case KeyEvent.VK_SHIFT  :
                    case KeyEvent.VK_DELETE                 : break;

                    default                 :
                    {
                        // Any other key means the operator is typing, so DadoConsistir will
                        // process the field text instead of a pinpad result.
                        ib_cartao_ler = false;

                        int ln_position = 0;

                        // Moves the caret to the end of the trimmed text before the key is
                        // applied. Example: with text "4111" and the caret at 0, the caret moves
                        // to 4, so new digits are appended rather than inserted in front.
                        if ((ln_position = getText ().trim ().length ()) != getCaretPosition ())
                            setCaretPosition (ln_position);
                    }
                }
            }

            public void keyTyped   (KeyEvent ao_event)
            {
                switch (ao_event.getKeyChar ())
                {
                    // Escape reaches keyTyped as character 27, the same value as
                    // KeyEvent.VK_ESCAPE, so this case matches it. The event is consumed after the
                    // operator question so the text component does not act on it too.
                    case KeyEvent.VK_ESCAPE :
                    {
                        OperacaoPerguntar ();
                        ao_event.consume ();
                        break;
                    }
                }
            }
        });
    }

    /********************************************************************************************************/
    /* Indrodução da valor recebido ao repositório geral dos dados da transação. Neste caso, a transação é */
    /* é o conjunto de dados informados para que a referida compra seja efetuada.                           */
    /********************************************************************************************************/

	protected void DadoSet (String as_dado)
    {
		// Stores the number both as bytes and as text in the transaction card record; a null value
		// clears both. getBytes uses the platform default charset.
		io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().ih_cartao_numero = ((as_dado == null) ? null : as_dado.getBytes ());
		io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_cartao_numero = as_dado;
	}

    /*******************************************************************************************************/
    /* Recupera o valor informado a partir da coleta em Datastore e grava o mesmo no banco de informações  */
    /* da transação                                                                                        */  
    /*******************************************************************************************************/

	public final void DadoGravar () throws DalbeTorProcessamentoException
    {
		// Writes the current text back through DadoSet, which rebuilds the byte copy from it;
		// PreConsistenciaFazer may have nulled the bytes while keeping the text.
		DadoSet (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_cartao_numero);
    }

    /**************************************************************************************************************/
	/* Efetua as consitências iniciais de campo. Neste caso, verifica se o cartão será informado manualmente ou e */
    /* atravpes da leitura                                                                                        */
    /**************************************************************************************************************/

    public final void PreConsistenciaFazer () throws DalbeTorProcessamentoException
    {
        // Base checks run first. Read mode is on only when the transaction has no card number yet,
        // because FixedValueGet returns that number.
        super.PreConsistenciaFazer ();
        ib_cartao_ler     = (FixedValueGet () == null);

        boolean lb_colectar = false;
        // Decides whether to collect. In an administrative cancellation it collects when a problem
        // is recorded, when card bytes are already present, or when the original entry was by
        // barcode; other types ask the datastore. The assignment keeps the result for setVisible
        // below.
        if (lb_colectar = (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals (io_transaction_manager.TransactionGet ().is_tipo)
                ? (io_transaction_manager.TransactionGet ().io_problem != null || 
                   io_transaction_manager.TransactionGet ().TransacaoCartaoGet () != null && io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().ih_cartao_numero != null || 
                   io_transaction_manager.TransactionGet ().TransacaoCartaoGet () != null && "Código de Barras".equals (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_entrada_original))
                : io_transaction_manager.io_datastore.CartaoNumeroColetaVerificar ()))
        {
            // Saves the earlier number for the cancellation comparison and then clears the bytes,
            // so the new collection does not reuse them. The text copy is left in place, and
            // TransacaoLoteVerificar and FixedValueGet still read it.
            is_numero_cartao_consistir       = io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().ih_cartao_numero != null ? new String (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().ih_cartao_numero) : null;
            io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().ih_cartao_numero = null;
            // Entry modes must be loaded here, before AcaoVerificar, DadoColetar or the operator
            // question can test them.
            io_st_cartao_entrada = io_transaction_manager.DatastoreGet ().CartaoEntradaTipoDisponivel ();

            // lb_colectar is true on this path, so visibility follows only the client-wide VISIBLE
            // flag.
            setVisible (DalbeTorClient.VISIBLE && lb_colectar);

            // A PIN requirement left on the pinpad by a previous card must not carry over to this
            // one.
            PinpadStatusSenhaLimpar ();

            // A batch transaction that already carries a number shows it and moves straight to the
            // next field without reading a card.
            if (TransacaoLoteVerificar ())
            {
                setValue (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_cartao_numero);
                transferFocus ();
            }
            else
            {
                if (TransacaoContaVerificar ())
                {
                    // Bill, booklet and card payments are restricted to parameters with a BIN
                    // range and a payment method before the card is known.
                    TransacaoTipoContaParametroFiltrar ();
                }
                
                if (!isVisible ())
                {
                    // A hidden field gets no focus events, so collection runs at once through the
                    // automation loop in DadoColetar.
                    DadoColetar ();
                }
            }
        }
        else
        {
            // No collection: the field is hidden and product bits are filtered with false. A
            // cancellation of a bill payment is then narrowed to the original network and product.
            setVisible (false);

            io_transaction_manager.io_datastore.TransacaoProdutoBitsFiltrar (false);

            if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals (io_transaction_manager.TransactionGet ().is_tipo) &&
                DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR.equals (io_transaction_manager.io_datastore.TransacaoGet ().is_tipo_original))
            {
                CancelamentoContaFiltrar ();
            }
        }
    }

    /*******************************************************************************************************/
    /* Consiste o numero do cartao recebido (se manual) ou por meio de leitura                             */
    /*******************************************************************************************************/

	public void DadoConsistir () throws DalbeTorNoFocusChangeSign,
	                                    DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
        try
        {
            // Continue was chosen. For a cancelled bill payment the indexes are narrowed and the
            // field is locked. For any other original the flag is cleared and an exception goes to
            // the catch below, which shows it, asks the operator and blocks the focus change.
            if (ib_opcao_continuar)
            {
                if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals (io_transaction_manager.TransactionGet ().is_tipo) &&
                    DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR.equals (io_transaction_manager.io_datastore.TransacaoGet ().is_tipo_original))
                {
                    CancelamentoContaFiltrar ();
                    setEnabled (false);
                    setEditable (false);
                }
                else if (!DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR.equals (io_transaction_manager.io_datastore.TransacaoGet ().is_tipo_original))
                {
                    ib_opcao_continuar = false;
                    throw new DalbeTorProcessamentoException (MENSAGEM_OPCAO_INVALIDA);
                }
            }

            // In read mode, or with empty text, the number already in the transaction is used to
            // filter the configuration. In a cancellation a lookup failure is tolerated, because
            // the comparison further down decides the outcome.
            if (ib_cartao_ler || getTextTrim ().isEmpty ())
            {
                try
                {
                    io_transaction_manager.io_datastore.CartaoNumeroFiltrar (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_cartao_numero);
                }
                catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
                {
                    if (!DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals (io_transaction_manager.TransactionGet ().is_tipo))
                        throw ex;
                }
            }
            else
            {
                // Typed path: the text is normalised into the transaction, shown masked and used
                // to filter. The pinpad then shows the processing text and read mode is restored
                // for the next entry.
                CartaoDigitadoDadosColetar (getTextTrim ());
                CartaoNumeroColetadoSet (getTextTrim ());
                io_transaction_manager.io_datastore.CartaoNumeroFiltrar (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_cartao_numero);

                MensagemPinpadApresentar (MENSAGEM_PINPAD_PROCESSAMENTO);
                ib_cartao_ler = true;
            }
        }
        catch (Exception ex)
        {
            // Any failure is shown, a chip card is asked out of the pinpad, and the operator is
            // asked how to go on. The focus sign then keeps focus on this field.
            ExcecaoApresentar (null, ex);
            if ("Circuito Integrado".equals (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_entrada))
                CartaoRemover ();
            OperacaoPerguntar ();
            throw new DalbeTorNoFocusChangeSign ();
        }

        // For cancellations, the collected number is checked against the one saved before
        // collection, unless a problem is recorded or the datastore has a single acquirer of the
        // network named here.
        if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals (io_transaction_manager.TransactionGet ().is_tipo))
        {
            String cartao_informado = io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_cartao_numero;
            String cartao_consistido = is_numero_cartao_consistir;
                       
            if (io_transaction_manager.TransactionGet ().io_problem == null && !io_transaction_manager.io_datastore.UniqueAcquirer (DalbeTorClientUtil.TRANSACAO_REDE_CIELO))
            {
                // Compares the first six and last four digits. Example: typed "4111111111111111"
                // gives "4111111111". A saved value of "4111111111" has a different length but
                // matches that short form, and its own short form is also "4111111111", so no
                // mismatch is raised. A null on either side skips the check.
                if (cartao_informado != null &&
                    cartao_consistido != null &&
                   ((cartao_informado.length () != cartao_consistido.length () &&
                     !new StringBuilder (cartao_informado.substring (0,6)).append (cartao_informado.substring (cartao_informado.length () - 4)).toString ().equals (cartao_consistido)) ||
                    (!new StringBuilder (cartao_informado.substring (0,6)).append (cartao_informado.substring (cartao_informado.length () - 4)).toString ().equals
                    ((new StringBuilder (cartao_consistido.substring (0,6)).append (cartao_consistido.substring (cartao_consistido.length () - 4)).toString ())))))
                {
                     // A mismatch shows the invalid-data text with code 16 and closes the window.
                     TransacaoLogExcecaoApresentar (MENSAGEM_LOG_DADOS_INVALIDOS, 16);
                }  
           
                else
                {
                    // A match for the named network first filters product bits with false;
                    // cancellation bits are then filtered from the current transaction for every
                    // network.
                    if (DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals (io_transaction_manager.TransactionGet ().is_rede))
                    {
                        io_transaction_manager.io_datastore.TransacaoProdutoBitsFiltrar (false);
                    }
            
                    io_transaction_manager.io_datastore.TransacaoCancelamentoFiltrarBits (io_transaction_manager.TransactionGet ());
                }
            }
            
            else
            {                
                // With a recorded problem or a single acquirer, the problem is cleared and the
                // transaction log decides through TransacaoLogConsultar.
                io_transaction_manager.TransactionGet ().io_problem = null;
                TransacaoLogConsultar ();
            }
        }
    }

    /**************************************************************************************************************/
    /* Limpa o status do Pinpad, se houver, relativo a necessidade de coleta da senha para confirmação da transação*/
    /**************************************************************************************************************/

    private final void PinpadStatusSenhaLimpar ()
    {
        // Only a pinpad object that exists is touched; a null field means no PIN requirement is
        // pending.
        if (io_transaction_manager.io_client.PinpadGet () != null)
            io_transaction_manager.io_client.PinpadGet ().in_cartao_status_pedir_senha = null;
    }

    /*******************************************************************/
    /* Verifica se a transação se refere a compra de título, conta ou  */
    /* cartão                                                          */
    /*******************************************************************/
    
    private final boolean TransacaoContaVerificar ()
    {
        // True only for the three payment types that PreConsistenciaFazer narrows by BIN range and
        // payment method.
        if (DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR.equals       (io_transaction_manager.TransactionGet ().is_tipo) ||
            DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_CARNE_PAGAR.equals (io_transaction_manager.TransactionGet ().is_tipo) ||
            DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR.equals      (io_transaction_manager.TransactionGet ().is_tipo))
        {
            return true;
        }

        return false;
    }

    private final boolean TransacaoLoteVerificar ()
    {
        // Batch check reads the original type from ParametersGet but the card from TransactionGet.
        // It is true only when the transaction already carries a card number string.
        if (DalbeTorClientUtil.TRANSACAO_TIPO_LOTE_PROCESSAR.equals (ParametersGet ().is_tipo_original) &&
            io_transaction_manager.TransactionGet ().TransacaoCartaoGet               () != null &&
            io_transaction_manager.TransactionGet ().TransacaoCartaoGet               ().is_cartao_numero != null)
        {
            return true;
            
        }

        return false;
    }

    public void AcaoVerificar ()
    {
        UltimaAcaoLimpar ();

        try
        {
            // With a pinpad installed and present, and a card mode allowed, the mask switches to
            // '#', the display is cleared and a read starts. If only typing or barcode is allowed,
            // nothing happens here and the operator types.
            if (io_transaction_manager.io_datastore.PinpadInstaladoVerificar () &&
                io_transaction_manager.io_client.PinpadGet () != null)
            {
                if (io_st_cartao_entrada.contains ("Circuito Integrado")  ||
                    io_st_cartao_entrada.contains ("Magnético")           ||
                    io_st_cartao_entrada.contains ("Contactless"))
                {
                    MascaraSetar ("#");
                    CartaoNumeroColetadoSet (null);
                    CartaoLer ();
                }
            }
            else
            {
                // Without a usable pinpad, collection can go on only if typing or barcode entry is
                // allowed; otherwise message 73 is shown and the window closes.
                if (!io_st_cartao_entrada.contains ("Digitado") && !io_st_cartao_entrada.contains ("Código de Barras"))
                {
                    ExcecaoApresentar (io_transaction_manager.io_datastore.RedeMensagemEspecificaGet (DalbeTorMessageOld.MessageGet (73), true), null);
                    ColetaEncerrar ();
                }
            }
        }
        catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
        {
            // Configuration lookup failures are shown with the collection-failure text; the field
            // stays open.
            ExcecaoApresentar (MENSAGEM_FALHA_COLETA, ex);
        }
    }

    private final void UltimaAcaoLimpar ()
    {
    }

    protected final void AcaoContinuarVerificar ()
    {
        // Runs only for cancellations where the datastore asks for log consultation. The log is
        // consulted and the bits filtered before the flag is set, so a lookup failure leaves the
        // flag unset.
        if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals (io_transaction_manager.TransactionGet ().is_tipo) &&
            io_transaction_manager.io_datastore.TransacaoConsultaLogVerificar ())
        {
            try
            {
                io_transaction_manager.io_datastore.TransacaoConsultaLogFiltrar           (true);
                io_transaction_manager.TransactionLogConsult                              ();
                io_transaction_manager.io_datastore.TransacaoProdutoBitsFiltrar           (false);
                io_transaction_manager.io_datastore.TransacaoCancelamentoFiltrarBits      (io_transaction_manager.TransactionGet ());

                ib_opcao_continuar = true;

                // Continue is accepted only for a bill-payment original. Otherwise the catch
                // clears the flag, shows the message and closes the window.
                if (!DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR.equals (io_transaction_manager.TransactionGet ().is_tipo_original))
                    throw new DalbeTorException (MENSAGEM_OPCAO_INVALIDA);

                transferFocus ();
            }
            catch (DalbeTorException ex)
            {
                ib_opcao_continuar = false;
                ExcecaoApresentar (null, ex);
                ColetaEncerrar ();
            }
        }
    }

    /**
     * Narrows the network, parameter and bit indexes to the cancelled transaction's network and
     * product. Each pass builds a new list and replaces the index only when the list is not empty,
     * so an unmatched filter leaves the old index in force.
     */
    private final void CancelamentoContaFiltrar () throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
    {
        DalbeTorConfiguracaoData lo_cfg_data           = io_transaction_manager.io_datastore.ConfiguracaoDataGet ();
        int[][]                  ln_parametro_index    = io_transaction_manager.io_datastore.ParametrosIndexGet ();
        int[][]                  ln_bit_index          = io_transaction_manager.io_datastore.BitIndexGet ();
        int[]                    ln_rede_index         = io_transaction_manager.io_datastore.RedeIndexGet ();
        ArrayList                lo_vt_temp            = new ArrayList ();

        // Network pass. Example: network indexes [3, 5, 7] with only entry 5 naming the
        // transaction's network give RedeIndexSet([5]); the list holds boxed Integers.
        for (int ln_index = 0;ln_index < ln_rede_index.length;ln_index++)
        {
            if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_index]].io_valor_loja_rede.is_rede.equals (io_transaction_manager.TransactionGet ().is_rede))
                lo_vt_temp.add (ln_rede_index[ln_index]);
        }

        if (!lo_vt_temp.isEmpty ())
            io_transaction_manager.io_datastore.RedeIndexSet (lo_vt_temp);

        lo_vt_temp = new ArrayList ();

        // Parameter pass: each entry is a pair of configuration index and store-parameter index. A
        // pair is kept when its product text equals the transaction product, ignoring case; a null
        // on either side drops it.
        for (int ln_index = 0;ln_index < ln_parametro_index.length;ln_index++)
        {
            if ((lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].is_produto != null) &&
                (io_transaction_manager.TransactionGet ().is_transacao_produto != null) &&
                (io_transaction_manager.TransactionGet ().is_transacao_produto.equalsIgnoreCase (lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].is_produto)))
            {
                lo_vt_temp.add (ln_parametro_index[ln_index]);
            }
        }

        if (!lo_vt_temp.isEmpty ())
            io_transaction_manager.io_datastore.ParametroIndexSet (lo_vt_temp);

        lo_vt_temp = new ArrayList ();

        // Bit pass: the same product match, applied to store bit entries through the same pair
        // layout.
        for (int ln_index = 0;ln_index < ln_bit_index.length;ln_index++)
        {
            if ((lo_cfg_data.io_cfg_parametro[ln_bit_index[ln_index][0]].io_valor_loja_bits[ln_bit_index[ln_index][1]].is_produto != null) &&
                (io_transaction_manager.TransactionGet ().is_transacao_produto != null) &&
                (io_transaction_manager.TransactionGet ().is_transacao_produto.equalsIgnoreCase (lo_cfg_data.io_cfg_parametro[ln_bit_index[ln_index][0]].io_valor_loja_bits[ln_bit_index[ln_index][1]].is_produto)))
                lo_vt_temp.add (ln_bit_index[ln_index]);
        }

        if (!lo_vt_temp.isEmpty ())
            io_transaction_manager.io_datastore.BitsIndexSet (lo_vt_temp);
    }

    /****************************************************************************************************/
    /* Mascara o numero do cartão informado ou coletado                                                 */
    /****************************************************************************************************/

    private final void CartaoNumeroColetadoSet (String as_cartao_numero) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
    {
        // A null number clears the text. Otherwise the number is shown masked with '*' through
        // CartaoNumeroEditar, using the datastore mask and a 20-position pattern, in three cases:
        // batch transactions, card maintenance of the chip-update product, or when the client is
        // visible. In any other case the text is left unchanged.
        if (as_cartao_numero != null)
        {
            if (TransacaoLoteVerificar ())
            {
                MascaraSetar ("*");

				setText (DalbeTorClientUtil.CartaoNumeroEditar (as_cartao_numero, 
					                                            io_transaction_manager.io_datastore.CartaoNumeroMascaraGet (),
					                                           "####################",
					                                           '*'));
            }
            else if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO.equals (io_transaction_manager.TransactionGet ().is_tipo) &&
                     ("Atualiza Chip".equals                                              (io_transaction_manager.TransactionGet ().is_transacao_produto)))
            {
                // For chip update, an entry mode outside the allowed set is reported with message
                // 111, but the number is still masked and shown.
                if (!io_st_cartao_entrada.contains (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_entrada))
                {
                    ExcecaoApresentar (MENSAGEM_FALHA_COLETA, new DalbeTorClientException (io_transaction_manager.io_datastore.RedeMensagemEspecificaGet (DalbeTorMessageOld.MessageGet (111), false)));
                }
                
                MascaraSetar ("*");

				setText (DalbeTorClientUtil.CartaoNumeroEditar (as_cartao_numero, 
					                                            io_transaction_manager.io_datastore.CartaoNumeroMascaraGet (),
					                                           "####################",
					                                           '*'));
            }
            else if (DalbeTorClient.VISIBLE)
            {
                MascaraSetar ("*");

				setText (DalbeTorClientUtil.CartaoNumeroEditar (as_cartao_numero, 
					                                            io_transaction_manager.io_datastore.CartaoNumeroMascaraGet (),
					                                           "####################",
					                                           '*'));
            }
        }
        else
        {
            setText (null);
        }
    }

    /****************************************************************************************************/
    /* Efetua a carga na transação dos dados atrapés do numero iformado manualmente                     */
    /****************************************************************************************************/

    private final void CartaoDigitadoDadosColetar (String as_cartao_numero) throws DalbeTorProcessamentoException
    {
        DalbeTorTransacao.TransacaoCartao lo_transacao_cartao = io_transaction_manager.TransactionGet ().TransacaoCartaoGet ();

        lo_transacao_cartao.ih_cartao_numero = as_cartao_numero.getBytes ();
        lo_transacao_cartao.is_entrada       = "Digitado";

		// Rewriting applies only above 12 characters.
		if (lo_transacao_cartao.ih_cartao_numero.length > 12)
        {
            // A 13-digit value starting with 0 or 1 whose last digit equals the GTIN check digit
            // of the first 12 is kept whole as track 2 and gets the fixed six-digit prefix.
            // Because this happens before zero stripping, a leading zero survives, and the result
            // has 19 characters.
            if (((lo_transacao_cartao.ih_cartao_numero[0] == '0') || (lo_transacao_cartao.ih_cartao_numero[0] == '1')) &&
                 (lo_transacao_cartao.ih_cartao_numero.length == 13) &&
                (VeSUtil.DigitoGtinCalcular (new String (lo_transacao_cartao.ih_cartao_numero,0,12)).equals (new String (lo_transacao_cartao.ih_cartao_numero,12,1))))
            {
	            lo_transacao_cartao.ih_cartao_trilha2  = lo_transacao_cartao.ih_cartao_numero;
	            lo_transacao_cartao.ih_cartao_numero   = (new StringBuilder ("639321").append (new String (lo_transacao_cartao.ih_cartao_numero))).toString ().getBytes ();
			}
            else if ((new String (lo_transacao_cartao.ih_cartao_numero,0,6).equals ("639321")) &&
                     (lo_transacao_cartao.ih_cartao_numero.length == 19) &&
                     (lo_transacao_cartao.ih_cartao_numero[6] == '1'))
            {
                if (io_transaction_manager.io_client.PinpadGet () != null)
                {
                    io_transaction_manager.io_client.PinpadGet ().in_cartao_status_pedir_senha = VeSPinpadCompartilhado.PIN_COLLECT_MANDATORY; // senha obrigatório
                }
            }
		}

        // Strips leading zeros: "00412" becomes "412". An all-zero value ends empty, which stops
        // the loop on its length check.
        while ((lo_transacao_cartao.ih_cartao_numero.length > 0) &&
               (lo_transacao_cartao.ih_cartao_numero[0] == '0'))
        {
            lo_transacao_cartao.ih_cartao_numero = new String (lo_transacao_cartao.ih_cartao_numero).substring (1).getBytes ();
        }

		// The text copy must be rebuilt from the rewritten bytes, since FixedValueGet,
		// DadoConsistir and the filters read the text.
		lo_transacao_cartao.is_cartao_numero = new String (lo_transacao_cartao.ih_cartao_numero);

        // When the configuration prefers the lowest-fee network, entry types are re-filtered for
        // typed input. A failure is only traced, so it does not stop collection.
        if(io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().ib_rede_menor_taxa != null &&
           io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().ib_rede_menor_taxa)
        {
            try { io_transaction_manager.DatastoreGet ().CartaoEntradaTipoFiltrar(lo_transacao_cartao.is_entrada, null, false, null); }
            catch (Exception e) { VBI.Trace("Problema na filtragem de entrada do cartão quando digitado"); e.printStackTrace(); }
        }

        if (io_transaction_manager.io_client.PinpadGet () != null)
            io_transaction_manager.io_client.PinpadGet ().is_cartao_numero  = new String (lo_transacao_cartao.ih_cartao_numero);

		try
        {
			// For the network constant compared here, typed text under 13 characters raises code
			// 30101 built from messages 30 and 6. The check uses the raw field text, not the
			// normalised number. Other networks use the base class checks.
			if (io_transaction_manager.io_datastore.RedeNomeCapturar ().equals (DalbeTorClientUtil.TRANSACAO_REDE_AMEX))
            {
			    if (getTextTrim ().length () < 13)
                {
    			    throw new DalbeTorProcessamentoException (new StringBuilder (String.valueOf (io_transaction_manager.io_datastore.RedeMensagemEspecificaGet (DalbeTorMessageOld.MessageGet (30), true))).append ("\n").append ("\n").append (DalbeTorMessageOld.MessageGet (6).toString (new Object[]{getName (),
                                                              Integer.toString (13)})).toString (),
                                                              30101);
			    }
			}
			else
            {
				super.DadoConsistir ();
			}
		}
		catch (DalbeTorNoFocusChangeSign ex) // Silenciada a geração da exception 
        {
            ex.printStackTrace ();
		}
        finally
        {
            // Read mode follows pinpad installation whether or not the checks above failed.
            ib_cartao_ler = io_transaction_manager.io_datastore.PinpadInstaladoVerificar ();
        }
	}

    /****************************************************************************************************/
    /* Coleta o cartão através do dispositivo Pinpad atualmente configurado                             */
    /****************************************************************************************************/

    private final void PP_GetCard () throws Exception
    {
        boolean lb_permite_contactless = io_st_cartao_entrada.contains ("Contactless") && io_transaction_manager.io_client.PinpadGet ().in_cartao_contactless_situacao == 0;

        if (lb_permite_contactless && io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_tipo == null)
        {
            lb_permite_contactless = false;
            // Without a card type, contactless is dropped. The field exception is created only to
            // print a stack trace as a trace note; it is not thrown.
            new VSPagueCampoCartaoNumeroException ("Contactless não habilitado porque está faltando VALOR ou TIPO DE CARTÃO").printStackTrace ();
        }
        
        io_transaction_manager.io_client.PinpadGet ().PP_GetCard (lb_permite_contactless);
    }

    /****************************************************************************************************/
    /* Chama verifiacação de propriedade de leitura do cartão normalmente ativada neste ponto pelo Focus*/
    /* Adapter do campo                                                                                 */                                   
    /****************************************************************************************************/

    protected final void CartaoLer ()
    {
        // Does nothing unless read mode is on. The field is made unfocusable during the read so
        // that focus events cannot start another read.
        if (ib_cartao_ler)
        {
            setFocusable (false);

            try
            {
                // Card consultation has no type or network chosen yet, so credit and the network
                // constant are forced before reading.
                if ((ParametersGet () != null) && (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CONSULTAR.equals (ParametersGet ().is_tipo)))
                {
                    ParametersGet ().TransacaoCartaoGet ().is_tipo = DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO;
                    ParametersGet ().is_rede                       = DalbeTorClientUtil.TRANSACAO_REDE_CIELO;
                }

                CartaoProcessar ();

                // A read that produced text moves focus on. Otherwise focus is re-enabled and
                // requested through invokeLater, after the current event finishes, so the operator
                // can type.
                if ((getText () != null) && !getText ().trim ().isEmpty ())
                    transferFocus ();
                else
                {
                    SwingUtilities.invokeLater (new Runnable ()
                    {
                        public void run ()
                        {
                            setFocusable (true);
                            requestFocus ();
                        }
                    });
                }
            }
            catch (Exception ex)
            {
                // Any read failure that CartaoProcessar passes on leads to the operator question
                // instead of being shown directly.
                OperacaoPerguntar ();
            }
        }
    }

    /****************************************************************************************************/
    /* Aciona remoção do cartão do Pinpad                                                               */
    /****************************************************************************************************/

    private final void CartaoRemover ()
    {
        // Card removal runs only with a pinpad present; errors are shown and not passed on, so
        // callers continue their own handling.
        try
        {
            if (io_transaction_manager.io_client.PinpadGet () != null)
                io_transaction_manager.io_client.PinpadGet ().PP_RemoveCard ();
        }
        catch (Exception ex)
        {
            ExcecaoApresentar (null, ex);
        }
    }

    /****************************************************************************************************/
    /* Solicita e filtra registros de log para verificação/seleção de transação para cancelamento       */
    /****************************************************************************************************/

    protected final void TransacaoLogConsultar () throws DalbeTorNoFocusChangeSign,
                                                         DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
    {
        // Runs only when the datastore asks for log consultation; otherwise the log filter is
        // turned off and nothing else is checked.
        if (io_transaction_manager.io_datastore.TransacaoConsultaLogVerificar ())
        {
            io_transaction_manager.io_datastore.TransacaoConsultaLogFiltrar (true);

            try
            {
                try
                {
                    try
                    {
                        // Consults the log, then narrows product and cancellation bits to the
                        // logged transaction. The checks below read the transaction fields that
                        // the consultation fills in.
                        io_transaction_manager.TransactionLogConsult                         ();
                        io_transaction_manager.io_datastore.TransacaoProdutoBitsFiltrar      (false);
                        io_transaction_manager.io_datastore.TransacaoCancelamentoFiltrarBits (io_transaction_manager.TransactionGet ());

                        // When the original cannot be cancelled and a parameter is required, an
                        // error is raised only if the client got two or more arguments; otherwise
                        // the check passes silently.
                        if (!io_transaction_manager.io_datastore.TransacaoOriginalPodeSerCanceladaVerificar (io_transaction_manager.TransactionGet ().is_transacao_produto) &&
                             io_transaction_manager.DatastoreGet ().ParametroObrigatorioVerificar             ())
                        {
                            if (DalbeTorClient.ArgumentsGet ().length >= 2)
                            {
                                throw new DalbeTorProcessamentoException (io_transaction_manager.io_datastore.RedeMensagemEspecificaGet (DalbeTorMessageOld.MessageGet (12), false));
                            }
                        }
                        else
                        {
                            // The date check is skipped for the network constant compared here and
                            // when no network is set.
                            if (!io_transaction_manager.io_datastore.AdministradoraPermiteDataCancelamento (io_transaction_manager.TransactionGet (), true) &&
                                (io_transaction_manager.TransactionGet ().is_rede != null && !DalbeTorClientUtil.TRANSACAO_REDE_EXTRACARD.equals (io_transaction_manager.TransactionGet ().is_rede)))
                            {
                                throw new DalbeTorProcessamentoException (DalbeTorMessageOld.MessageGet (11).toString (new Object[]{ "Data da Transação Original"}));
                            }
                            else
                            {
                                // For a card not typed on the network constant compared here, and
                                // when validity checking applies, the pinpad's validity date is
                                // checked. Otherwise a value that differs from the original raises
                                // code 16. Values are compared with compareTo, so a scale
                                // difference alone is not a mismatch.
                                if (!"Digitado".equals (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_entrada) &&
                                    DalbeTorClientUtil.TRANSACAO_REDE_AMEX.equals (io_transaction_manager.io_datastore.RedeNomeCapturar ()) &&
                                    io_transaction_manager.io_datastore.CartaoValidadeVerificar ())
                                {
                                    io_transaction_manager.io_datastore.CartaoValidadeConsistir (io_transaction_manager.io_client.PinpadGet ().id_cartao_validade, true);
							    }
                                else if (io_transaction_manager.TransactionGet ().in_valor_original != null &&
                                         io_transaction_manager.TransactionGet ().in_valor.compareTo (io_transaction_manager.TransactionGet ().in_valor_original) != 0)
                                    throw new DalbeTorClientException ("Transação a cancelar não encontrada", 16);
                            }
                        }
                    }
                    catch (DalbeTorClientException ex_cliente)
                    {
                        // Client error codes map to messages. Codes 14, 15, 16 and 18 show their
                        // text with the same code, and 17 shows the already-cancelled text with
                        // code 15. Each of these closes the window.
                        switch (ex_cliente.in_code)
                        {
                            case 14 :
                            {
                                         TransacaoLogExcecaoApresentar (MENSAGEM_LOG_ENCONTRADO_VARIAS_TRANSACOES, 14);
                                break;
                            }
                            case 15                   :
                            {
                                TransacaoLogExcecaoApresentar (MENSAGEM_LOG_FORA_PRAZO_PERMITIDO, 15);
                                break;
                            }
                            case 16          :
                            {
                                TransacaoLogExcecaoApresentar (MENSAGEM_LOG_DADOS_INVALIDOS, 16);
                                break;
                            }
                            case 17                    :
                            {
                                TransacaoLogExcecaoApresentar (MENSAGEM_LOG_TRANSACAO_JA_CANCELADA, 15);
                                break;
                            }
                            case 18       :
                            {
                                TransacaoLogExcecaoApresentar (MENSAGEM_LOG_OPERACAO_NAO_PERMITIDA, 18);
                                break;
                            }
                            case 13      :
                            {
                                // Code 13 shows message 15 first, whatever follows.
                                io_transaction_manager.io_client.new V$PagueClientWindowException (new DalbeTorClientException (io_transaction_manager.io_datastore.RedeMensagemEspecificaGet (DalbeTorMessageOld.MessageGet (15), false), 13));

                                // First time only, and with a single acquirer of the named
                                // network: clear the problem, the field and the number, read the
                                // card again from the pinpad, store and mask the new number, and
                                // run DadoConsistir again. Without a pinpad, focus stays here.
                                if (io_transaction_manager.io_datastore.UniqueAcquirer (DalbeTorClientUtil.TRANSACAO_REDE_CIELO) &&
                                    in_log_consultar == 0)
                                {
                                   in_log_consultar++;

                                   io_transaction_manager.TransactionGet ().io_problem = null;
                                   CartaoNumeroColetadoSet (null);
                                   io_transaction_manager.io_datastore.TransacaoGet ().TransacaoCartaoGet ().is_cartao_numero = null;
                                   setText ("");

                                   if (io_transaction_manager.io_client.PinpadGet () != null)
                                   {
                                       try
                                       {
                                           PP_GetCard ();
                                           
                                           if (in_log_consultar > 0)
                                           {
                                               io_transaction_manager.io_datastore.TransacaoGet ().TransacaoCartaoGet ().is_cartao_numero = io_transaction_manager.io_client.PinpadGet ().is_cartao_numero;
                                           }
                                       }
                                       catch (Exception ex)
                                       {
                                           // A failed re-read asks the operator and keeps focus
                                           // here.
                                           OperacaoPerguntar ();
                                           
                                           throw new DalbeTorNoFocusChangeSign ();
                                       }

                                       if (io_transaction_manager.io_client.PinpadGet ().is_cartao_numero != null)
                                       {
                                           CartaoNumeroColetadoSet (io_transaction_manager.io_client.PinpadGet ().is_cartao_numero);
                                       }
                                       
                                       DadoConsistir ();
                                       
                                       break;
                                   }
                                   else
                                   {
                                       throw new DalbeTorNoFocusChangeSign ();
                                   }
                                }
                                else
                                {
                                    // On the named network, code 13 is tolerated: the problem is
                                    // cleared and product bits are filtered with true.
                                    if (DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals (io_transaction_manager.io_datastore.RedeNomeCapturar ()))
                                    {
                                        io_transaction_manager.TransactionGet ().io_problem = null;
                                        io_transaction_manager.io_datastore.TransacaoProdutoBitsFiltrar (true);
                                        break;
                                    }
                                    else if ((io_transaction_manager.io_datastore.UniqueAcquirer (DalbeTorClientUtil.TRANSACAO_REDE_REDECARD) ||
                                              io_transaction_manager.io_datastore.UniqueAcquirer (DalbeTorClientUtil.TRANSACAO_REDE_USEREDE) ||
                                              io_transaction_manager.io_datastore.UniqueAcquirer (DalbeTorClientUtil.TRANSACAO_REDE_GLOBALPAY)) &&
                                              io_transaction_manager.io_datastore.RedePreAutorizacaoProcessar ())
                                    {
                                        io_transaction_manager.TransactionGet ().io_problem      = null;
                                        io_transaction_manager.TransactionGet ().is_rede         = io_transaction_manager.io_datastore.RedeNomeCapturar ();
                                        io_transaction_manager.TransactionGet ().is_rede_versao  = io_transaction_manager.io_datastore.RedeVersaoCapturar ();
                                        
									    io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().ib_on_line_original = true;
                                        io_transaction_manager.TransactionGet ().is_tipo_original = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR;
                                        io_transaction_manager.TransactionGet ().in_preautorizacao_valor = io_transaction_manager.TransactionGet ().in_valor_original;
									    io_transaction_manager.TransactionGet ().is_transacao_produto = DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_CREDITO;
                                        io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_tipo = DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO;
                                        break;
                                    }
                                    else
                                    {
                                        
                                        ColetaEncerrar ();
                                    }
                                }
                                break;
                            }
                            // Other codes propagate. The catch below wraps them as a processing
                            // exception, so they reach the final handler.
                            default                                                             :
                            {
                                throw ex_cliente;
                            }
                        }
                    }
                }
                catch (Exception ex)
                {
                    throw new DalbeTorProcessamentoException (ex);
                }
            }
            catch (DalbeTorProcessamentoException ex)
            {
                // Processing errors are shown. The window closes unless the datastore contains the
                // named network and the administrator allows the cancellation date.
                ExcecaoApresentar (null, ex);

                if (!io_transaction_manager.io_datastore.ContainsAcquirer (DalbeTorClientUtil.TRANSACAO_REDE_CIELO) ||
                    !io_transaction_manager.io_datastore.AdministradoraPermiteDataCancelamento (io_transaction_manager.TransactionGet (), true))
                {
                    ColetaEncerrar ();
                }
            }
        }
        else
            io_transaction_manager.io_datastore.TransacaoConsultaLogFiltrar (false);
    }

    /**
     * Shows the message with its code in a client error window, then aborts the field's window.
     */
    private final void TransacaoLogExcecaoApresentar (String as_mensagem, int an_codigo)
    {
        io_transaction_manager.io_client.new V$PagueClientWindowException (new DalbeTorClientException (as_mensagem, an_codigo));
        ColetaEncerrar                                                    ();
    }

    protected void OperacaoPerguntar ()
    {
        Object lo_resposta                = null;
        Set    lo_st_cartao_entrada       = null;

        try
        {
            // The pinpad goes back to its idle message before asking. An error there only leaves
            // the entry set null, which counts as typing allowed.
            MensagemPinpadApresentar                    (null);
            lo_st_cartao_entrada = io_st_cartao_entrada;
        }
        catch (Exception ex)
        {
            ex.printStackTrace ();
        }

        // With typing allowed, the operator gets Yes, No and Type with message 27; otherwise only
        // Yes and No with message 14. Yes is the default in both.
        if ((lo_st_cartao_entrada == null) || (lo_st_cartao_entrada.contains ("Digitado")))
        {
            boolean        lb_transacao_cancelamento = ((io_transaction_manager.TransactionGet () != null) && DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals (io_transaction_manager.TransactionGet ().is_tipo)) ||
            ((io_transaction_manager.TransactionGet () != null) && DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals (io_transaction_manager.TransactionGet ().is_tipo));
            VBIMensagem mensagemOperador            = new VBIMensagem (0, new Object[]{VBIWindowMessage.YES_OPTION, VBIWindowMessage.NO_OPTION, OPCAO_DIGITAR});

            mensagemOperador.setMensagem     (DalbeTorMessageOld.MessageGet (27));
            mensagemOperador.setOpcaoPadrao  (VBIWindowMessage.YES_OPTION);

            // The answer is the option object chosen, compared by identity below.
            lo_resposta = mensagemOperador                 (mensagemOperador);
        }
        else
        {
            VBIMensagem mensagemOperador  = new VBIMensagem (0, VBIWindowMessage.YES_NO_OPTIONS);

            mensagemOperador.setMensagem     (io_transaction_manager.io_datastore.RedeMensagemEspecificaGet (DalbeTorMessageOld.MessageGet (14), false));
            mensagemOperador.setOpcaoPadrao  (VBIWindowMessage.YES_OPTION);

            lo_resposta = mensagemOperador                 (mensagemOperador);
        }

        // Yes closes the window. No re-reads through the pinpad, or shows message 20 and closes
        // when there is none.
        if (lo_resposta == VBIWindowMessage.YES_OPTION)
            ColetaEncerrar ();
        else if (lo_resposta == VBIWindowMessage.NO_OPTION)
        {
            if (io_transaction_manager.io_client.PinpadGet () != null)
            {
                CartaoLer  ();
            }
            else
            {
                ExcecaoApresentar (io_transaction_manager.io_datastore.RedeMensagemEspecificaGet (DalbeTorMessageOld.MessageGet (20),false), null);
                ColetaEncerrar ();
            }
        }
        else if (lo_resposta == OPCAO_CONTINUAR)
        {
                 ib_opcao_continuar = true;
                 AcaoContinuarVerificar ();
        }
        else
        {
                 // Any other answer, such as Type or a closed dialog, turns read mode off and
                 // focuses the field for typing.
                 setFocusable  (true);
                 ib_cartao_ler  = false;
                 requestFocus  ();
        }
    }

    private final void MascaraSetar (String as_filtro)
    {
        // The mask is built from the given character, '#' for pinpad reads and '*' for a masked
        // number, with the same count of 19 as the default maximum columns.
        setMaskFormatter (VeSString.Align ("",19,1,as_filtro));
    }

    protected final void MensagemPinpadApresentar (String as_mensagem)
    {
        try
        {
            if (io_transaction_manager.io_client.PinpadGet () != null)
            {
                // A null message shows the pinpad's idle text. Display errors are only printed, so
                // callers go on.
                io_transaction_manager.io_client.PinpadGet ().PP_Display (as_mensagem == null ? io_transaction_manager.io_client.PinpadGet ().IdleMessageGet () : as_mensagem);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace ();
        }
    }

    protected void DadoColetar () throws DalbeTorProcessamentoException
    {
        // O programa entra em estrutura de repetição.
        // Caso não ocorra uma excessão ou o cliente informe um valor ou desista da transação, ele sai do while.
        // Caso ocorra uma excessão ou ele informe que deseja digitar o cartão manualmente, ou não informe o cartão,
        // será executado novamente e será solicitado a leitura de caso, a menos que a transação origione a coleta do cartão.
        
        int     ln_contador_log             = 0;
        // Budget for code 19: one extra round per configured network index before falling back to
        // the code-13 handling.
        int     ln_rede_log_contar          = io_transaction_manager.io_datastore.RedeIndexGet ().length;
        boolean lb_transacao_cancelar       = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals (io_transaction_manager.TransactionGet ().is_tipo);
        boolean lb_opcao_digitar            = false;
        boolean lb_digitando_cartao         = false;
        boolean lb_tem_pinpad               = false;

        boolean lb_coleta_finalizada        = false;
       
        String[] ls_opcoes_digitar;
         
        // Options sent to automation: Yes, No and Type when typing is allowed, plus Continue in a
        // cancellation; only Yes and No otherwise.
        if (lb_opcao_digitar = io_st_cartao_entrada.contains ("Digitado"))
        {
            ls_opcoes_digitar      = lb_transacao_cancelar ? new String[4] : new String[3];
            ls_opcoes_digitar[0]   = VBIWindowMessage.YES_OPTION.toString ();
            ls_opcoes_digitar[1]   = VBIWindowMessage.NO_OPTION.toString  ();
            ls_opcoes_digitar[2]   = OPCAO_DIGITAR.toString               ();
            if (lb_transacao_cancelar)
                ls_opcoes_digitar[3] = OPCAO_CONTINUAR.toString           ();
        }
        else
        {
            ls_opcoes_digitar      = new String[2];
            ls_opcoes_digitar[0]   = VBIWindowMessage.YES_OPTION.toString ();
            ls_opcoes_digitar[1]   = VBIWindowMessage.NO_OPTION.toString  ();
        }

        try
        {
            // Opens a disconnected pinpad. A failure is fatal only when typing is not allowed.
            if ((io_transaction_manager.io_client.PinpadGet () != null) &&
                !io_transaction_manager.io_client.PinpadGet ().Connected ())
            {
                io_transaction_manager.io_client.PinpadGet ().PP_Open ();
            }
        }
        catch (Exception ex)
        {
            if (!lb_opcao_digitar)
                throw new VSPagueCampoCartaoNumeroException (io_transaction_manager.io_datastore.RedeMensagemEspecificaGet (DalbeTorMessageOld.MessageGet (73),true));
        }
        
        // No connected pinpad but typing allowed starts straight at the typing prompt; with
        // neither, message 73 ends collection.
        if (!(lb_tem_pinpad = (io_transaction_manager.io_client.PinpadGet () != null && io_transaction_manager.io_client.PinpadGet ().Connected ())) && lb_opcao_digitar)
        {
            lb_digitando_cartao = true;
            lb_opcao_digitar    = false;
        }
        else if (!lb_tem_pinpad && !lb_opcao_digitar)
            throw new VSPagueCampoCartaoNumeroException (io_transaction_manager.io_datastore.RedeMensagemEspecificaGet (DalbeTorMessageOld.MessageGet (73),true));

        // Contactless attempt count carried across loop rounds and updated only by
        // ContactlessColetarNew.
        VeSInteger            ln_tentativaas_contactless = VeSInteger.ZERO;
        
        while (!lb_coleta_finalizada)
        {
            
            // Fresh send and receive records each round, so sequence numbers and replies from an
            // earlier round are not reused.
            DalbeTorClientToAutomation io_automation_send    = new DalbeTorClientToAutomation ("");
            DalbeTorClientToAutomation io_automation_receive = new DalbeTorClientToAutomation ("");
			
            try
            {
                String ls_fixed_value;
				// A number already on the transaction with typing allowed is processed like a
				// typed one, without any prompt, and ends collection.
				if ((ls_fixed_value = FixedValueGet ()) != null && (io_st_cartao_entrada.contains ("Digitado")))
                {
					io_transaction_manager.ThreadProcessingSet ();
                    setText                      (ls_fixed_value);
					CartaoDigitadoDadosColetar   (ls_fixed_value);
                    CartaoNumeroColetadoSet      (ls_fixed_value);
                    io_transaction_manager.io_datastore.CartaoNumeroFiltrar (ls_fixed_value);

                    if (io_transaction_manager.io_client.PinpadGet () != null) 
                    {
                        io_transaction_manager.io_client.PinpadGet ().PP_Display (MENSAGEM_PINPAD_PROCESSAMENTO);
                    }
                                                
					lb_coleta_finalizada = true;
					ib_cartao_ler = true;
				}
                else
                {
                    // Clears the exception state left by an earlier round so the next exchange is
                    // sent.
                    io_transaction_manager.io_client_to_server.io_client_automation_interaction.setException (false); // reabilita a comunicação.

                    io_automation_send.automacao_coleta_retorno  = VeSInteger.ZERO;

                    // Prompt choice: with a pinpad, message 108 when contactless is usable,
                    // otherwise the insert-or-swipe text. With the typing option, a choice list of
                    // type "X". Otherwise a numeric prompt of type "N".
                    if (lb_tem_pinpad)
                    {
                        io_automation_send.automacao_coleta_mensagem = new String[]{(
                                (io_st_cartao_entrada.contains ("Contactless") &&
                                io_transaction_manager.io_client.PinpadGet ().in_cartao_contactless_situacao == 0) ? 
                                io_transaction_manager.io_datastore.RedeMensagemEspecificaGet (DalbeTorMessageOld.MessageGet (108),true) : 
                           "INSIRA OU PASSE O CARTÃO")};
                    }
                    else if (lb_opcao_digitar)
                    {
                        final String MENSAGEM_SIM_NAO_LER = new StringBuilder ("<").append (VBIWindowMessage.YES_OPTION.toString ().toUpperCase ()).append ("> CANCELAR, ").append ("<").append (VBIWindowMessage.NO_OPTION.toString ().toUpperCase ()).append ("> LER").toString ();
                        io_automation_send.automacao_coleta_mensagem = new String[] {MENSAGEM_SIM_NAO_LER};
                        io_automation_send.automacao_coleta_opcao    = ls_opcoes_digitar;
                        io_automation_send.automacao_coleta_tipo     = "X";
                        
                    }
                    else
                    {
                        io_automation_send.automacao_coleta_mensagem = new String[]{"Digite o número do cartão"};
                        io_automation_send.automacao_coleta_tipo     = "N";
                    }

                    // Keyword identifying this field to automation, the same one the field
                    // exception returns.
                    io_automation_send.automacao_coleta_palavra_chave = "transacao_cartao_numero";

                    // No timeout value while waiting for an operator choice or a typed number;
                    // 5000 while the pinpad read is shown.
                    io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send (io_automation_send,

                                                                                                      ((lb_opcao_digitar || lb_digitando_cartao) ? 0 : 5000),
                                                                                                       true,
                                                                                                       null);

                    io_automation_receive = io_transaction_manager.io_client_to_server.io_client_automation_interaction.RetornoCartaoNumeroConsistir ();

                    // Continue arriving from automation runs the same check as the dialog option,
                    // then narrows the indexes.
                    if (OPCAO_CONTINUAR.toString ().equalsIgnoreCase (io_automation_receive.automacao_coleta_informacao))
                    {
                        AcaoContinuarVerificar  ();
                        CancelamentoContaFiltrar ();
                    }

                    // A reply counts only if its sequence matches what was sent; a null or
                    // different sequence cancels collection.
                    if ((io_automation_receive.automacao_coleta_sequencial != null) &&
                        (io_automation_send.automacao_coleta_sequencial.compareTo (io_automation_receive.automacao_coleta_sequencial) == 0))
                    {
                        if (DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION.compareTo (io_automation_receive.automacao_coleta_retorno) == 0)                                          
                        {
                            // While Continue is in effect, nothing is read or typed in this round.
                            if (!ib_opcao_continuar)
                            {
                                if (lb_tem_pinpad)
                                {
                                    setFocusable (false);
                                    // Clears the masked text before the new read so a stale number
                                    // is not shown.
                                    CartaoNumeroColetadoSet (null);

                                    if (io_st_cartao_entrada.contains ("Contactless") &&
                                        io_transaction_manager.io_client.PinpadGet ().in_cartao_contactless_situacao == 0)
                                    {
                                        try
                                        {
                                             // Contactless attempt. A returned count of 0 means a
                                             // read, and 1 repeats the round. When the helper
                                             // reaches 2 it marks contactless as failed and
                                             // throws. That throw is ignored here, so the count
                                             // keeps its old value. Example: the first failure
                                             // returns 1 and the round repeats; a second failure
                                             // throws, so the round repeats with status 9, and the
                                             // next round uses a plain read.
                                             ln_tentativaas_contactless = ContactlessColetarNew (ln_tentativaas_contactless);
                                        }
                                        catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessProblemException ex_pinpadcc)
                                        {
                                        }
                                        catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex_pinpad)
                                        {
                                            throw ex_pinpad;
                                        }

                                        if ((ln_tentativaas_contactless.compareTo (0L) == 0) ||
                                            (ln_tentativaas_contactless.compareTo (2L)  >= 0))
                                        {
                                            ;
                                        }
                                        else
                                        {
                                            continue;
                                        }
                                    }
                                    else
                                    {
                                        // Chip or stripe only; contactless is not offered.
                                        io_transaction_manager.io_client.PinpadGet ().PP_GetCard (false); 
                                    }

                                    // A number from the pinpad is shown masked and the field is
                                    // locked against typing.
                                    if (io_transaction_manager.io_client.PinpadGet ().is_cartao_numero != null)
                                    {
                                        CartaoNumeroColetadoSet (io_transaction_manager.io_client.PinpadGet ().is_cartao_numero);
                                        setFocusable   (true);
                                        setEnabled     (false);
                                    }

                                    // Outside cancellations, processing starts as soon as the card
                                    // is read; cancellations start it after the log checks below.
                                    if (   io_transaction_manager.TransactionGet         () != null &&
                                        !(io_transaction_manager.TransactionGet ().is_tipo.equals        ( DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR )))
                                    {
                                        io_transaction_manager.ThreadProcessingSet ();
                                    }
                                }
                                else if (lb_opcao_digitar)
                                {
                                    if (io_automation_receive.automacao_coleta_informacao != null)
                                    {
                                        // First letter of the reply. 'D' switches to typing, 'S'
                                        // cancels and then falls into 'N', and 'N' asks for the
                                        // card again when a pinpad is connected. Any other letter
                                        // returns at once. Since 'S' sets lb_coleta_finalizada,
                                        // the continue in 'N' then ends the loop.
                                        switch (io_automation_receive.automacao_coleta_informacao.charAt (0))
                                        {
                                            case 'D'       :
                                            {
                                                         lb_tem_pinpad             = false;
                                                         lb_opcao_digitar          = false;
                                                         lb_digitando_cartao       = true;
                                                continue;
                                            }
                                            case 'S'        :
                                            {
                                                         CartaoNumeroColetaEncerrar (MENSAGEM_TRANSACAO_CANCELADA);
                                                         lb_coleta_finalizada       = true;
                                            } // segue o mesmo procedimento de cancelado.
                                            case 'N'      :
                                            {
                                                         lb_tem_pinpad      = (io_transaction_manager.io_client.PinpadGet () != null) && io_transaction_manager.io_client.PinpadGet ().Connected ();
                                                         lb_opcao_digitar   = lb_tem_pinpad;
                                                continue;
                                            }
                                            default                                                         :
                                            {
                                                return;
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    // Typed number from automation: processing starts, the number
                                    // is stored and normalised, the datastore is filtered, and the
                                    // pinpad shows the processing text.
                                    io_transaction_manager.ThreadProcessingSet ();
                                    setText                      (io_automation_receive.automacao_coleta_informacao);
                                    CartaoDigitadoDadosColetar   (io_automation_receive.automacao_coleta_informacao);
                                    io_transaction_manager.io_datastore.CartaoNumeroFiltrar (io_automation_receive.automacao_coleta_informacao);

                                    if (io_transaction_manager.io_client.PinpadGet () != null)
                                    {
                                        io_transaction_manager.io_client.PinpadGet ().PP_Display (MENSAGEM_PINPAD_PROCESSAMENTO);
                                    }

                                    setEnabled   (false);
                                    ib_cartao_ler = true;
                                }
                            }

                            // Cancellations consult the log here. The cancellable, bit and date
                            // checks run only when the request did not come from this
                            // application's own automation, throwing codes 4 and 15.
                            if (io_transaction_manager.TransactionGet () != null &&
                                io_transaction_manager.TransactionGet ().is_tipo.equals (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR))
                            {
                                try
                                {
                                    io_transaction_manager.io_datastore.TransacaoConsultaLogFiltrar           (true);
                                    io_transaction_manager.TransactionLogConsult                              ();
                                    io_transaction_manager.io_datastore.TransacaoProdutoBitsFiltrar           (false);

                                    //coisas que não podem ser feitas na Automação
                                    if (!VBIMain.ApplicationNameGet ().equals (io_transaction_manager.TransactionGet ().is_automacao_nome))
                                    {
                                        io_transaction_manager.io_datastore.TransacaoCancelamentoFiltrarBits      (io_transaction_manager.TransactionGet ());

                                        if (!io_transaction_manager.io_datastore.TransacaoOriginalPodeSerCanceladaVerificar (io_transaction_manager.TransactionGet ().is_transacao_produto))
                                            throw new DalbeTorClientException (io_transaction_manager.io_datastore.RedeMensagemEspecificaGet (DalbeTorMessageOld.MessageGet (12), false), 4);
                                        else if (!io_transaction_manager.io_datastore.AdministradoraPermiteDataCancelamento (io_transaction_manager.TransactionGet (), true))
                                            throw new DalbeTorClientException (DalbeTorMessageOld.MessageGet (11).toString (new Object[] {"Data da Transação Original"}), 15);
                                        setEnabled   (false);
                                    }
                                }
                                catch (DalbeTorClientException ex)
                                {
                                    ex.printStackTrace ();
                                    // Counts log failures; the code-13 branch gives up after two.
                                    ln_contador_log++;
                                    io_automation_send.Reset ();

                                    // Codes 14 to 18 reply with return code 9 and the matching
                                    // text, then end collection with that text.
                                    switch (ex.in_code)
                                    {
                                        case 14      :
                                        {
                                                     io_automation_send.automacao_coleta_retorno = new VeSInteger (9L);
                                                     io_automation_send.automacao_coleta_mensagem = new String[] {MENSAGEM_LOG_ENCONTRADO_VARIAS_TRANSACOES};
                                                     CartaoNumeroColetaEncerrar (io_automation_send.automacao_coleta_mensagem[0]);
                                                     break;
                                        }
                                        case 15                        :
                                        {
                                                     io_automation_send.automacao_coleta_retorno = new VeSInteger (9L);
                                                     io_automation_send.automacao_coleta_mensagem = new String[] {MENSAGEM_LOG_FORA_PRAZO_PERMITIDO};
                                                     CartaoNumeroColetaEncerrar (io_automation_send.automacao_coleta_mensagem[0]);
                                                     break;
                                        }
                                        case 16               :
                                        {
                                                     io_automation_send.automacao_coleta_retorno = new VeSInteger (9L);
                                                     io_automation_send.automacao_coleta_mensagem = new String[] {MENSAGEM_LOG_DADOS_INVALIDOS};
                                                     CartaoNumeroColetaEncerrar (io_automation_send.automacao_coleta_mensagem[0]);
                                                     break;
                                        }
                                        case 17                         :
                                        {
                                                     io_automation_send.automacao_coleta_retorno = new VeSInteger (9L);
                                                     io_automation_send.automacao_coleta_mensagem = new String[] {MENSAGEM_LOG_TRANSACAO_JA_CANCELADA};
                                                     CartaoNumeroColetaEncerrar (io_automation_send.automacao_coleta_mensagem[0]);
                                                     break;
                                        }
                                        case 18            :
                                        {
                                                     io_automation_send.automacao_coleta_retorno = new VeSInteger (9L);
                                                     io_automation_send.automacao_coleta_mensagem = new String[] {MENSAGEM_LOG_OPERACAO_NAO_PERMITIDA};
                                                     CartaoNumeroColetaEncerrar (io_automation_send.automacao_coleta_mensagem[0]);
                                                     break;
                                        }
                                        case 19 :
                                        {
                                            // Code 19 retries the loop while the network budget
                                            // lasts, then falls into code 13.
                                            if (ln_rede_log_contar > 0)
                                            {
                                                ln_rede_log_contar--;
                                                continue;
                                            }
                                        } // esgotadas as redes, segue o mesmo procedimento do código 13.
                                        case 13 : 
                                        {
                                                     // On the named network, message 15 is sent with
                                                     // return code 9 and the reply is checked. A bad
                                                     // sequence or return code cancels and clears the
                                                     // window.
                                                     if (DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals (io_transaction_manager.io_datastore.RedeNomeCapturar ()))
                                                     {
                                                             io_automation_send.automacao_coleta_retorno = new VeSInteger (9L);
                                                             io_automation_send.automacao_coleta_mensagem = new String[] {io_transaction_manager.io_datastore.RedeMensagemEspecificaGet (DalbeTorMessageOld.MessageGet (15), false)};

                                                             io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send (io_automation_send,
                                                                                                                                                         ((lb_opcao_digitar || lb_digitando_cartao) ? 0 : 5000),
                                                                                                                                                         true,
                                                                                                                                                         null);

                                                             io_automation_receive = io_transaction_manager.io_client_to_server.io_client_automation_interaction.RetornoCartaoNumeroConsistir ();

                                                             if (((io_automation_receive.automacao_coleta_sequencial != null) &&
                                                                 (io_automation_send.automacao_coleta_sequencial.compareTo (io_automation_receive.automacao_coleta_sequencial)) != 0) ||
                                                                ((io_automation_receive.automacao_coleta_retorno != null) &&
                                                                 (DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION.compareTo (io_automation_receive.automacao_coleta_retorno)) != 0))
                                                             {
                                                                 io_transaction_manager.io_client.new V$PagueClientWindowException (null,"Transação cancelada\n\nRetorno recebido ou Sequencial diferete do esperado",false,null);
                                                                 io_transaction_manager.io_wn_processar.TodosComponentesRemover ();
                                                             }

                                                             // Up to two log failures retry the prompt. After
                                                             // that, prompting stops, processing starts and the
                                                             // problem is cleared.
                                                             if (ln_contador_log < 2)
                                                             {
                                                                 continue;
                                                             }
                                                             else
                                                             {
                                                                 lb_opcao_digitar    = false;
                                                                 lb_digitando_cartao = false;
                                                                 io_transaction_manager.ThreadProcessingSet ();
                                                                 io_transaction_manager.io_datastore.TransacaoGet ().io_problem = null;
                                                             }
                                                     }
                                                     else
                                                     {
                                                             // Other networks end collection with message 15.
                                                             io_automation_send.automacao_coleta_retorno = new VeSInteger (9L);
                                                             io_automation_send.automacao_coleta_mensagem = new String[] {io_transaction_manager.io_datastore.RedeMensagemEspecificaGet (DalbeTorMessageOld.MessageGet (15), false)};
                                                             CartaoNumeroColetaEncerrar (io_automation_send.automacao_coleta_mensagem[0]);
                                                     }
                                                     break;
                                        }
                                        default                                                                  :
                                        {
                                                     // Unlisted codes, including code 4, end collection
                                                     // with the return codes in the text.
                                                     CartaoNumeroColetaEncerrar ("Transação cancelada\n\nRetorno recebido (" + io_automation_receive.automacao_coleta_retorno + ") diferente do esperado (" + io_automation_send.automacao_coleta_retorno + ")");
                                                     break;
                                        }
                                    }
                                }
                            }

                            // Success ends the loop through its condition.
                            lb_coleta_finalizada = true;
                            continue;
                        }

                        // A matching sequence with a non-success return code ends collection,
                        // quoting both codes.
                        CartaoNumeroColetaEncerrar ("Transação cancelada\n\nRetorno recebido (" + io_automation_receive.automacao_coleta_retorno + ") diferente do esperado (" + io_automation_send.automacao_coleta_retorno + ")");
                    }
                    else
                    {
                        CartaoNumeroColetaEncerrar ("Transação cancelada\n\nSequencial recebido (" + io_automation_receive.automacao_coleta_sequencial + ") diferente do esperado (" + io_automation_send.automacao_coleta_sequencial + ")");
                    }
                }
            }
            catch (Exception ex)
            {
                // When the last reply carried return code 9, the pinpad is dropped. While the
                // server is not updating, the loop retries after a 1 ms wait on the processing
                // thread's monitor; otherwise collection is cancelled and a status update is sent.
                if ((io_automation_receive.automacao_coleta_retorno) != null && ((io_automation_receive.automacao_coleta_retorno).compareTo (9L) == 0))
                {
                    lb_tem_pinpad    = false;

                    if (!io_transaction_manager.io_client_to_server.isUpdating ())
                    {
                        Thread io_th_process = io_transaction_manager.ThreadProcessingGet ();

                        synchronized (io_th_process)
                        {
                            try
                            {
                                io_th_process.wait (1);
                            }
                            catch (InterruptedException ao_ex)
                            {}

                            continue;
                        }
                    }

                    CartaoNumeroColetaEncerrar ("Transação cancelada");

                    try
                    {
                        io_transaction_manager.io_client_to_server.StatusUpdate (true);
                    }
                    catch (Exception ao_ex)
                    { ao_ex.printStackTrace (); }
                }
                else if (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByOperatorException || ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByClientException ||
                         ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledException)
                {
                    CartaoNumeroColetaEncerrar ("Leitura do cartão cancelada");
                }
                else
                {
                    // A number already in the transaction means the failure came after collection,
                    // so it is passed on wrapped.
                    if (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_cartao_numero != null)
                        throw new DalbeTorProcessamentoException (ex);
                    
                    try
                    {
                        (ParametersGet     ().TransacaoCartaoGet ()).ih_cartao_numero = null;
                         io_automation_send.Reset ();
                        // The error is sent to automation with return code 0 for card, SAM or
                        // fallback errors and 9 otherwise. A blank message is replaced by a
                        // generic read-problem text.
                        final String ls_message = VeSException.MessageGet (ex);
                        VeSInteger   ln_retorno = new VeSInteger (9L);

                        if ((ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardErrorException)   || 
                            (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardDumbException)    ||
                            (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoSamErrorException)    ||
                            (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoErrorFallBackException))
                        {
                            ln_retorno = VeSInteger.ZERO;
                        }                                    

                        io_automation_send.automacao_coleta_retorno  = ln_retorno;
                        io_automation_send.automacao_coleta_mensagem = new String[] {ls_message != null && !(ls_message.trim ().isEmpty ()) ? ls_message : "Problema na leitura do cartão"};

                        io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send (io_automation_send,
                                                                                                          0,
                                                                                                          true,
                                                                                                          null);

                        io_automation_receive = io_transaction_manager.io_client_to_server.io_client_automation_interaction.RetornoCartaoNumeroConsistir ();

                        // Any later bad sequence or non-success reply throws IOException, which
                        // the catch below turns into a cancellation.
                        if (((io_automation_receive.automacao_coleta_sequencial != null) &&
                             (io_automation_send.automacao_coleta_sequencial.compareTo (io_automation_receive.automacao_coleta_sequencial)) != 0) ||
                            ((io_automation_receive.automacao_coleta_retorno != null) &&
                             (DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION.compareTo (io_automation_receive.automacao_coleta_retorno)) != 0))
                        {
                            throw new IOException (); // Causar cancelamento de processo.
                        }
                        
                        // Client deactivation stops here: further exchanges are blocked and the
                        // window is cleared.
                        if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CLIENT_DESATIVAR.equals (io_transaction_manager.TransactionGet ().is_tipo))
                        {
                            io_transaction_manager.io_client_to_server.io_client_automation_interaction.setException (true);
                            io_transaction_manager.io_wn_processar.TodosComponentesRemover                     ();
                        }
                        else if ((ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardErrorException)   ||
                                 (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardDumbException)    ||
                                 (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoSamErrorException)    ||
                                 (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoErrorFallBackException))
                        {
                            (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ()).FallbackSet (DalbeTorTransacao.TransacaoCartao.FALLBACK_CHIP); 
                            
                            io_automation_send.Reset ();
                            io_automation_send.automacao_coleta_retorno  = VeSInteger.ZERO;
                            io_automation_send.automacao_coleta_mensagem = new String[] {"RETIRE O CARTÃO"};
   
                            io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send (io_automation_send,
                                                                                                                                  0,
                                                                                                                                  true,
                                                                                                                                  null);

                            io_automation_receive = io_transaction_manager.io_client_to_server.io_client_automation_interaction.RetornoCartaoNumeroConsistir ();

                            try
                            {
                                io_transaction_manager.io_client.PinpadGet ().PP_RemoveCard ();
                            }
                            catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex_io)
                            {
                                throw new IOException (); // Causar cancelamento de processo.
                            }
                            catch (Exception ex_io)
                            {
                                throw new IOException (); // Causar cancelamento de processo.
                            }
                            
                            if (((io_automation_receive.automacao_coleta_sequencial != null) &&
                                  (io_automation_send.automacao_coleta_sequencial.compareTo (io_automation_receive.automacao_coleta_sequencial)) != 0) ||
                                ((io_automation_receive.automacao_coleta_retorno != null) &&
                                  (DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION.compareTo (io_automation_receive.automacao_coleta_retorno)) != 0))
                            {
                                throw new IOException (); // Causar cancelamento de processo.
                            }
                        }

                        // Otherwise the loop restarts and asks for the card again.
                        continue;
                    }
                    catch (IOException ex_io)
                    {
                        CartaoNumeroColetaEncerrar ("Transação cancelada");
                    }
                }
            }

            // Any round that ends without continue leaves the loop.
            break;
        }
    }

    protected final String FixedValueGet ()
    {
        // Non-null when a number was already on the transaction before collection;
        // PreConsistenciaFazer and DadoColetar treat it as a preset value.
        return (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ()).is_cartao_numero;
    }

    private final void CartaoNumeroColetaEncerrar (String as_exception)
    {
        // Blocks further automation exchanges, shows the message in a client window, then removes
        // every component from the processing window.
        io_transaction_manager.io_client_to_server.io_client_automation_interaction.setException (true);
        io_transaction_manager.io_client.new             V$PagueClientWindowException          (null,as_exception,false,null);
        io_transaction_manager.io_wn_processar.TodosComponentesRemover                         ();
    }

    public final boolean isCollect ()
    {
        boolean lb_collect = false;

        try
        {
            // Collection is reported as not needed when the lookup fails, after the failure is
            // shown.
            lb_collect = io_transaction_manager.io_datastore.CartaoNumeroColetaVerificar ();
        }
        catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
        {
            ExcecaoApresentar (MENSAGEM_FALHA_COLETA, ex);
        }

        return lb_collect;
    }

    protected final void ExcecaoApresentar (String as_mensagem, Throwable ab_throwable)
    {
        // Shows the message and throwable in a client window tagged with this class's simple name,
        // following the client's visibility flag.
        io_transaction_manager.io_client.new V$PagueClientWindowException (DalbeTorCampoCartaoNumero.class.getSimpleName (),
                                                                          as_mensagem,
                                                                          DalbeTorClient.VISIBLE,
                                                                          ab_throwable  );
    }

    protected final void ColetaEncerrar ()
    {
        // Sends abort-and-close to the window that owns this field.
        DalbeTorWindowTransacaoProcessar.ComponentSendCommandToItsWindow (this,DalbeTorWindowProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW);
    }
    
    /*************************************************************************************************/
    /* Solicita, através de Pinpad, a entrada do cartão para verificação de informações do mesmo     */
    /* para efeito de consulta ou atualização de aplicação                                           */
    /*************************************************************************************************/

    private final void AdministracaoCartaoConsultarProcessar ()
    {
        try
        {
            Throwable lo_exception = null;

            // Tries each entry of row 3 of the pinpad's AID table in turn. The first successful
            // read masks the number and stops the loop.
            for (int ln_indice = 0;ln_indice < io_transaction_manager.io_client.PinpadGet ().is_rede_parametro_aid[3].length;ln_indice++)
            {
                try
                {
                    DalbeTorPinpad        pinpad_processar = io_transaction_manager.io_client.PinpadGet  ();
                    String                ls_mensagem_pinpad = io_transaction_manager.io_datastore.RedeMensagemEspecificaGet (DalbeTorMessageOld.MessageGet (io_st_cartao_entrada.contains ("Contactless") && io_transaction_manager.io_client.PinpadGet ().in_cartao_contactless_situacao == 0 ? 108 : 61), true);
                    // Allows three attempts per AID; message 108 when contactless is usable,
                    // otherwise 61.
                    VeSInteger            ln_tentativas      = new VeSInteger (3L);
                    // AID filter made of "03" plus characters 6 and 7 of the entry; an entry with
                    // "12" there gives "0312".
                    String[]              ls_aids            = new String[]{(new StringBuilder ("03").append (io_transaction_manager.io_client.PinpadGet ().is_rede_parametro_aid[3][ln_indice].substring (6,8))).toString ()};

                    pinpad_processar.PP_GetCardProcessar (ls_mensagem_pinpad,
                                                          ln_tentativas,
                                                          ls_aids);
                    lo_exception = null;

                    if (io_transaction_manager.io_client.PinpadGet ().is_cartao_numero != null)
                        CartaoNumeroColetadoSet (io_transaction_manager.io_client.PinpadGet ().is_cartao_numero);
                    break;
                }
                catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByOperatorException ex)
                {
                    // Operator and client cancellations stop the loop and go to the outer
                    // handlers, which show them and close.
                    throw ex;
                }
                catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByClientException   ex)
                {
                    throw ex;
                }
                catch (Exception ex)
                {
                    // Other failures are remembered and the next AID is tried. If the last AID
                    // also fails, that error is shown and the window closes.
                    lo_exception = ex;
                }
            }

            if (lo_exception != null)
            {
                ExcecaoApresentar (null, lo_exception);
                ColetaEncerrar    ();
            }
        }
        catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByOperatorException ex)
        {
            ExcecaoApresentar (null, ex);
            ColetaEncerrar    ();
        }
        catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByClientException ex)
        {
            ExcecaoApresentar (null, ex);
            ColetaEncerrar    ();
        }
    }

    /*************************************************************************************************/
    /* Executa o processamente de leitura de cartão para a transação proposta. Caso haja erro, elabo-*/
    /* -ra mensage apropriada a ao operador do sistema/caixa.                                        */
    /*************************************************************************************************/

    protected void CartaoProcessar () throws Exception
    {
        try
        {
           // Reads the card and masks the number if the pinpad produced one.
           PP_GetCard ();

           if (io_transaction_manager.io_client.PinpadGet ().is_cartao_numero != null)
               CartaoNumeroColetadoSet (io_transaction_manager.io_client.PinpadGet ().is_cartao_numero);
        }
        catch (Exception ex)
        {
            ex.printStackTrace ();

            // With no original type, the flow is stepped back before the failure is handled.
            if (io_transaction_manager.io_datastore.TransacaoGet ().is_tipo_original == null)
                FluxoRetroceder ();

            // Contactless device verification is passed on to the caller without handling here.
            if (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessDeviceVerificationException)
                throw ex;
            else if ((ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoModelInvalidException)          ||
                     (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCommunicationErrorException))
            {
                // Invalid model or communication errors are shown, with message 157 for
                // communication errors, and the window closes.
                String ls_mensagem = ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCommunicationErrorException ? DalbeTorMessageOld.MessageGet (157).MessageGet () : null;

                ExcecaoApresentar (ls_mensagem, ex);
                ColetaEncerrar                  ();
            }
            else if ((ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardErrorException)                   ||
                     (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardDumbException)                    ||
                     (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoSamErrorException)                    ||
                     (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoErrorFallBackException))
            {
                try
                {
                    // Card, SAM and fallback errors are shown, marked as chip fallback, and the
                    // card is asked out; removal errors are printed or shown.
                    ExcecaoApresentar (null, ex);

                    if ((ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardErrorException)       ||
                        (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardDumbException)        ||
                        (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoSamErrorException)        ||
                        (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoErrorFallBackException))
                    {
                        (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ()).FallbackSet (DalbeTorTransacao.TransacaoCartao.FALLBACK_CHIP);
                    }
                    
                    io_transaction_manager.io_client.PinpadGet ().PP_RemoveCard ();
                }
                catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex_pinpad)
                {
                    ex_pinpad.printStackTrace ();
                }
                catch (Exception ex_pinpad)
                {
                    ExcecaoApresentar (null, ex_pinpad);
                }
            }
            else if ((ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardApplicationUnauthorizedException)     ||
                     (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardApplicationUnavailableException)      ||
                     (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardBlockedException)                     ||
                     (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardDataInvalidException)                 ||
                     (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardExpiredException)                     ||
                     (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardInvalidatedException)                 ||
                     (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardLimitExceededException)               ||
                     (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardNoBalanceException)                   ||
                     (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardInvalidException)                     ||
                     (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardStructureErrorException)              ||
                     (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardUnauthorizedException)                ||
                     (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardProblemException))
            {
                try
                {
                    // Card-state errors such as blocked or expired cards are shown and the card is
                    // asked out, without a fallback mark.
                    ExcecaoApresentar (null, ex);
                    io_transaction_manager.io_client.PinpadGet ().PP_RemoveCard ();
                }
                catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex_pinpad)
                {
                    ex_pinpad.printStackTrace ();
                }
                catch (Exception ex_pinpad)
                {
                    ExcecaoApresentar (null, ex_pinpad);
                }
            }
            else if (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledException) // Cancelada a leitura do cartão.
            {
                try
                {
                    // A cancelled read resets the pinpad display and is passed on, so CartaoLer
                    // asks the operator.
                    MensagemPinpadApresentar                (null);
                }
                catch (Throwable ex_mensagem)
                {
                    ExcecaoApresentar (null, ex_mensagem);
                }

                throw ex;
            }
            else
            {
                try
                {
                    // The error is not shown when the pinpad message equals message 107. When its
                    // text equals message 109 plus a newline it is passed on; otherwise it is
                    // shown.
                    if ((io_transaction_manager.io_client.PinpadGet () != null) &&
                        (io_transaction_manager.io_client.PinpadGet ().is_message_exception != null) &&
                        (io_transaction_manager.io_client.PinpadGet ().is_message_exception.equals (io_transaction_manager.io_datastore.RedeMensagemEspecificaGet (DalbeTorMessageOld.MessageGet (107), true))))
                    {
                        ;
                    }
                    else
                    {
                             if (VeSException.MessageGet (ex).equalsIgnoreCase (new StringBuilder (DalbeTorMessageOld.MessageGet (109).toString ()).append ("\n").toString ()))
                            throw ex;
                        else
                            ExcecaoApresentar (null, ex);
                    }
                    if (io_transaction_manager.TransactionGet () != null &&
                        io_transaction_manager.TransactionGet ().TransacaoCartaoGet () != null)
                    {
                        // Then a chip entry is asked out of the pinpad, and any other entry is
                        // marked for fallback.
                        if (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_entrada!= null && "Circuito Integrado".equals (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_entrada))
                        {  io_transaction_manager.io_client.PinpadGet ().PP_RemoveCard ();}  
                        else
                        {
                            (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ()).FallbackSet (); 
                        }
                    }
                    
                }
                catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex_pinpad)
                {
                    ex_pinpad.printStackTrace ();
                }
                catch (Exception ex_pinpad)
                {
                    ExcecaoApresentar (null, ex_pinpad);
                }
            }
        }
    }

    /*******************************************************************/
    /* Filtra os parâmetros com faixa de BIN e forma de pagamento      */
    /* definidas                                                       */
    /*******************************************************************/

    private final void TransacaoTipoContaParametroFiltrar () throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
    {
        // Keeps parameters with both BIN bounds set and at least one of card, cheque or cash
        // payment true, where a null flag counts as false.
        int[][]           in_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet ();
        DalbeTorTransacao io_transaction     = io_transaction_manager.io_datastore.TransacaoGet       ();
        DalbeTorConfiguracaoData io_cfg_data   = io_transaction_manager.io_datastore.ConfiguracaoDataGet ();
            ArrayList<int[]>  lo_temp_index    = new ArrayList<int[]> ();

        for (int ln = 0;ln < in_parametro_index.length;ln++)
        {
            if ((io_cfg_data.io_cfg_parametro[in_parametro_index[ln][0]].io_valor_loja_parametro[in_parametro_index[ln][1]].in_bin_de                != null) &&
                (io_cfg_data.io_cfg_parametro[in_parametro_index[ln][0]].io_valor_loja_parametro[in_parametro_index[ln][1]].in_bin_ate               != null) &&
               ((io_cfg_data.io_cfg_parametro[in_parametro_index[ln][0]].io_valor_loja_parametro[in_parametro_index[ln][1]].ib_pagamento_cartao      != null) && (io_cfg_data.io_cfg_parametro[in_parametro_index[ln][0]].io_valor_loja_parametro[in_parametro_index[ln][1]].ib_pagamento_cartao)  ||
                (io_cfg_data.io_cfg_parametro[in_parametro_index[ln][0]].io_valor_loja_parametro[in_parametro_index[ln][1]].ib_pagamento_cheque      != null) && (io_cfg_data.io_cfg_parametro[in_parametro_index[ln][0]].io_valor_loja_parametro[in_parametro_index[ln][1]].ib_pagamento_cheque)  ||
                (io_cfg_data.io_cfg_parametro[in_parametro_index[ln][0]].io_valor_loja_parametro[in_parametro_index[ln][1]].ib_pagamento_dinheiro     != null) && (io_cfg_data.io_cfg_parametro[in_parametro_index[ln][0]].io_valor_loja_parametro[in_parametro_index[ln][1]].ib_pagamento_dinheiro)))
            {
                lo_temp_index.add (in_parametro_index[ln]);
            }
        }

        // The filtered list replaces the index even when empty.
        io_transaction_manager.io_datastore.ParametroIndexSet (lo_temp_index);

        // The empty check reads the array taken before filtering, so it fires only when no
        // parameters existed at all and a parameter is required or the type is a reprint.
        if (in_parametro_index.length <= 0 && (io_transaction_manager.io_datastore.ParametroObrigatorioVerificar () ||
            DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR.equals (io_transaction.is_tipo)))
        {
                throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException (io_transaction_manager.io_datastore.RedeMensagemEspecificaGet (DalbeTorMessageOld.MessageGet (19),new Object[]{ io_transaction.is_tipo },false));
        }

        // Indexes are reorganised after every change made above.
        io_transaction_manager.io_datastore.IndexOrganizar ();
    }

    /*************************************************************************************************/
    /* Realiza a coleta dos dados do cartão contactless recebido através do Pinpad.                  */
    /*************************************************************************************************/

    private final void ContactlessColetar () throws Exception
    {
        // Up to two contactless attempts; a limit or permission refusal sets the count straight to
        // 2.
        int     ln_tentativas_contactless = 0;
        boolean lb_leitura_ok             = false;

        do
        {
            try
            {
                io_transaction_manager.io_client.PinpadGet ().PP_GetCardInternal (io_transaction_manager.io_datastore.RedeMensagemEspecificaGet (DalbeTorMessageOld.MessageGet (108), true));

                // For a contactless read, the pinpad must permit it for the acquirer, the record
                // index and the AID; the value is then checked against the upper limit.
                if ("Contactless".equals (ParametersGet ().TransacaoCartaoGet ().is_entrada))
                {
                    if (io_transaction_manager.io_client.PinpadGet ().TransacaoSemContatoPermitir (io_transaction_manager.io_client.PinpadGet ().in_cartao_rede_adquirente,
                                                                                                   io_transaction_manager.io_client.PinpadGet ().in_cartao_registro_indice,
                                                                                                   ParametersGet ().TransacaoCartaoGet ().is_aid))
                    {
                        io_transaction_manager.io_client.PinpadGet ().LimiteSuperiorSemContatoConsistir (ParametersGet ().in_valor,
                                                                                                         io_transaction_manager.io_client.PinpadGet ().in_cartao_rede_adquirente,
                                                                                                         io_transaction_manager.io_client.PinpadGet ().in_cartao_registro_indice,
                                                                                                         ParametersGet ().TransacaoCartaoGet ().is_aid);

                        // A transaction value left null after the limit check shows the over-limit
                        // text and message 109 and stops retrying.
                        if (io_transaction_manager.TransactionGet ().in_valor == null)
                        {
                            io_transaction_manager.io_client.PinpadGet ().PP_Display                 (io_transaction_manager.io_client.PinpadGet ().DisplayFormatar ("EXCEDE LIMITE\nSEM CONTATO"));
                            ContactlessMensagemColetar                     (DalbeTorMessageOld.MessageGet (109).toString ());
                            ln_tentativas_contactless = 2;
                        }
                        else
                            lb_leitura_ok = true;
                    }
                    else
                    {
                        io_transaction_manager.io_client.PinpadGet ().PP_Display                 (io_transaction_manager.io_client.PinpadGet ().DisplayFormatar ("TRNS SEM CONTATO\nNAO PERMITIDA"));
                        ContactlessMensagemColetar                     (DalbeTorMessageOld.MessageGet (110).toString ());
                        ln_tentativas_contactless = 2;
                    }
                }
                else
                    lb_leitura_ok = true;
            }
            catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex)
            {
                // Communication, multiple-card, application and problem errors send their message,
                // wait 3000 ms and count one attempt; an invalidated card stops retrying.
                if ((ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessCommunicationErrorException)             ||
                	(ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessMultipleException)                           ||
                	(ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessApplicationUnavailableException)             ||
                	(ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessApplicationUnauthorizedException)            ||
                	(ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessProblemException))
                {
                	ContactlessMensagemColetar (VeSException.MessageGet (ex));

                    Thread.currentThread ().sleep                                                                      (3000);

                    ln_tentativas_contactless++;
                }
                else if ((ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessInvalidateException))
                {
                    ContactlessMensagemColetar                     (VeSException.MessageGet (ex));
                    ln_tentativas_contactless = 2;
                }
                else
                {
                	throw ex;
                }
            }
        }
        while (ln_tentativas_contactless < 2 && !lb_leitura_ok);

        // Two failed attempts set contactless status 9, which stops later reads from offering
        // contactless, and then throw.
        if (ln_tentativas_contactless == 2)
        {
        	io_transaction_manager.io_client.PinpadGet ().in_cartao_contactless_situacao = 9;
            throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessProblemException                                             ("Falha na leitura do cartão contactless");
        }
    }
    
    /**
     * One contactless attempt that returns the updated count instead of looping. A read resets it
     * to 0, and a refusal or limit excess sets 2.
     */
    private final VeSInteger ContactlessColetarNew (VeSInteger an_tentativa_contactless) throws Exception
    {
        try
        {
            io_transaction_manager.io_client.PinpadGet ().PP_GetCardInternal (io_transaction_manager.io_datastore.RedeMensagemEspecificaGet (DalbeTorMessageOld.MessageGet (108), true));

            an_tentativa_contactless = VeSInteger.ZERO;

            if ("Contactless".equals (ParametersGet ().TransacaoCartaoGet ().is_entrada))
            {
                if (io_transaction_manager.io_client.PinpadGet ().TransacaoSemContatoPermitir (io_transaction_manager.io_client.PinpadGet ().in_cartao_rede_adquirente,
                                                                                                io_transaction_manager.io_client.PinpadGet ().in_cartao_registro_indice,
                                                                                                ParametersGet ().TransacaoCartaoGet ().is_aid))
                {
                    io_transaction_manager.io_client.PinpadGet ().LimiteSuperiorSemContatoConsistir (ParametersGet ().in_valor,
                                                        io_transaction_manager.io_client.PinpadGet ().in_cartao_rede_adquirente,

                                                        io_transaction_manager.io_client.PinpadGet ().in_cartao_registro_indice,
                                                        ParametersGet ().TransacaoCartaoGet ().is_aid);

                    if (io_transaction_manager.TransactionGet ().in_valor == null)
                    {
                        io_transaction_manager.io_client.PinpadGet ().PP_Display                 (io_transaction_manager.io_client.PinpadGet ().DisplayFormatar ("EXCEDE LIMITE\nSEM CONTATO"));
                        ContactlessMensagemColetar                     (DalbeTorMessageOld.MessageGet (109).toString ());
                        an_tentativa_contactless = VeSInteger.TWO;
                    }
                }
                else
                {
                    io_transaction_manager.io_client.PinpadGet ().PP_Display                 (io_transaction_manager.io_client.PinpadGet ().DisplayFormatar ("TRNS SEM CONTATO\nNAO PERMITIDA"));
                    ContactlessMensagemColetar                     (DalbeTorMessageOld.MessageGet (110).toString ());
                    an_tentativa_contactless = VeSInteger.TWO;
                }
            }
        }
        catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex)
        {
            // Recoverable errors wait 3000 ms and add one. Device verification sends with return
            // code 0, waits 2000 ms and adds one. An invalidated card or an interface change sets
            // 2.
            if ((ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessCommunicationErrorException)             ||
                (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessMultipleException)                           ||
                (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessApplicationUnavailableException)             ||
                (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessApplicationUnauthorizedException)            ||
                (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessProblemException))
            {
                ContactlessMensagemColetar (VeSException.MessageGet (ex));
                Thread.currentThread  ().sleep (3000);
                an_tentativa_contactless = an_tentativa_contactless.add (1L);
            }
            else if ((ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessInvalidateException))
            {
                ContactlessMensagemColetar ((VeSException.MessageGet (ex)));
                an_tentativa_contactless = VeSInteger.TWO;
            }
            else if (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessDeviceVerificationException)
            {
               ContactlessMensagemColetar (VeSException.MessageGet (ex),VeSInteger.ZERO);
               Thread.currentThread  ().sleep (2000);
               an_tentativa_contactless = an_tentativa_contactless.add (1L);
            }
            else if ((ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessInterfaceChangeException))
            {
                ContactlessMensagemColetar (VeSException.MessageGet (ex));
                an_tentativa_contactless =  VeSInteger.TWO;
            }
            else
            {
                throw ex;
            }
        }

        // Exactly 2 sets contactless status 9 and throws. Example: a count of 1 plus a
        // communication error gives 2 and throws.
        if (an_tentativa_contactless.compareTo (2L) == 0)
        {
            io_transaction_manager.io_client.PinpadGet ().in_cartao_contactless_situacao = 9;
            throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessProblemException                                             ("Falha na leitura do cartão contactless");
        }

        return an_tentativa_contactless;
    }

    private final void ValorContactlessColetar () throws Exception
    {
        // Asks automation for a missing value as a numeric entry with mask ".##" and a timeout of
        // 120000. A bad sequence, a non-success return or an empty reply fails; otherwise the
        // reply is parsed into the transaction value.
        if ((io_transaction_manager.TransactionGet () != null) &&
            (io_transaction_manager.TransactionGet ().in_valor == null))
        {
            DalbeTorClientToAutomation io_automation_send    = new DalbeTorClientToAutomation ();
            DalbeTorClientToAutomation io_automation_receive = new DalbeTorClientToAutomation ();

            io_automation_send.automacao_coleta_retorno = VeSInteger.ZERO;
            io_automation_send.automacao_coleta_mensagem = new String[]{"Valor"};
            io_automation_send.automacao_coleta_tipo     = "N";
            io_automation_send.automacao_coleta_mascara  = ".##";

            io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send (io_automation_send,
                                                                                              120000,
                                                                                              true,
                                                                                              null);

            io_automation_receive = io_transaction_manager.io_client_to_server.io_client_automation_interaction.RetornoCartaoNumeroConsistir ();

            if (((io_automation_receive.automacao_coleta_sequencial != null) &&
                 (io_automation_send.automacao_coleta_sequencial.compareTo (io_automation_receive.automacao_coleta_sequencial)) != 0) ||
                ((io_automation_receive.automacao_coleta_retorno != null) &&
                  (DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION.compareTo (io_automation_receive.automacao_coleta_retorno) != 0)) ||
                 (io_automation_receive.automacao_coleta_informacao == null ||
                  io_automation_receive.automacao_coleta_informacao.length () == 0))
            {
                throw new Exception ("Falha na coleta do valor");
            }

            io_transaction_manager.TransactionGet ().in_valor = new VeSDecimal (io_automation_receive.automacao_coleta_informacao);
        }
    }

    private final void ContactlessMensagemColetar (String as_message, VeSInteger an_retorno)
    {
        DalbeTorClientToAutomation io_automation_send    = new DalbeTorClientToAutomation ("");
        DalbeTorClientToAutomation io_automation_receive = new DalbeTorClientToAutomation ("");

        // Sends the message with the given return code and a timeout of 5000. A bad reply shows a
        // cancellation and clears the processing window, but does not throw.
        io_automation_send.automacao_coleta_retorno  = an_retorno;
        io_automation_send.automacao_coleta_mensagem = new String[] {as_message};

        io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send (io_automation_send,
                                                                                          5000,
                                                                                          true,
                                                                                          null);

        io_automation_receive = io_transaction_manager.io_client_to_server.io_client_automation_interaction.RetornoCartaoNumeroConsistir ();

        if (((io_automation_receive.automacao_coleta_sequencial != null) &&
             (io_automation_send.automacao_coleta_sequencial.compareTo (io_automation_receive.automacao_coleta_sequencial)) != 0) ||
            ((io_automation_receive.automacao_coleta_retorno != null) &&
              (DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION.compareTo (io_automation_receive.automacao_coleta_retorno) != 0)))
        {
            ExcecaoApresentar ("Transação cancelada", null);
            io_transaction_manager.io_wn_processar.TodosComponentesRemover ();
        }
    }

    private final void ContactlessMensagemColetar (String as_message)
    {
        // Defaults to return code 9, the code used for failure messages.
        ContactlessMensagemColetar (as_message,new VeSInteger (9L));
    }

    /**
     * Processing exception raised by this field. It is an inner class, so instances are created
     * from the field's own instance methods.
     */
    public final class VSPagueCampoCartaoNumeroException extends DalbeTorProcessamentoException
    {
        public VSPagueCampoCartaoNumeroException (String as_message)
        {
            super (as_message);
        }

        public VSPagueCampoCartaoNumeroException (Throwable ao_cause)
        {
            super (ao_cause);
        }

        public VSPagueCampoCartaoNumeroException (String as_message, Throwable ao_cause)
        {
            super (as_message, ao_cause);
        }

        public VSPagueCampoCartaoNumeroException (String as_message, int an_code)
        {
            super (as_message, an_code);
        }

        public VSPagueCampoCartaoNumeroException (String    as_message,
                                                  Throwable ao_cause,
                                                  int       an_code)
        {
            super (as_message, ao_cause, an_code);
        }
 
        /**
         * Returns the same keyword the field sends to automation, tying the error to this field.
         */
        public final String KeywordGet ()
        {
            return "transacao_cartao_numero";
        }
    }
}
