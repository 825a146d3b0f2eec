/*
 * Numeric input field for the installment count of a card transaction, working against the shared
 * transaction manager and its datastore. Before the field is shown, PreConsistenciaFazer decides
 * whether the count is collected at all, checks the transaction amount against configured limits,
 * and sets the allowed range by transaction type. In best-rate mode with a count fixed by the
 * parameters, it validates and stores the count at once and hides the field. DadoConsistir
 * rewrites range errors into network-specific messages, and DadoGravar pushes the count into the
 * datastore's installment filter before the inherited store.
 */
package dalbetor.client.graphic.transacao;

import lib.type.VeSDecimal;
import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseNumericoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

@SuppressWarnings("serial")
public final class DalbeTorCampoTransacaoParcelas extends DalbeTorCampoBaseNumericoGenerico
{
   public DalbeTorCampoTransacaoParcelas(String as_texto)
   {
      super(20, 2, "Parcelas", as_texto);
   }
   
   public DalbeTorCampoTransacaoParcelas()
   {
      this("");
   }

   @Override
   public final void DadoGravar() throws
   	  DalbeTorProcessamentoException
   {
      try
   	  {
         // Administrative cancellation skips the installment filter and only runs the inherited
         // store; text that does not parse as an integer is reported as an illegal call order.
         if ( !DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.
            	 io_datastore.TransacaoGet().is_tipo) ) 
        	 io_transaction_manager.io_datastore.TransacaoParcelaFiltrar(
                new VeSInteger(getText().trim()));
   	  }
   	  catch (NumberFormatException lo_e)
   	  {
   	     // The message says this method must run after the one that does the consistency check,
   	     // since only validated text is expected to parse.
   	     throw new EstadoIlegalException();
   	  }

      super.DadoGravar();
   }

   @Override
   protected final void DadoSet(VeSInteger an_dado)
   {
      io_transaction_manager.TransactionGet().in_parcelas = an_dado != null ? an_dado:null;
   }

   @Override
   public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException
   {
      try
   	  {
         boolean lb_coletar = isCollect();
         // The field is shown only when the client runs in visible mode and the count is to be
         // collected.
         setVisible( DalbeTorClient.VISIBLE ? lb_coletar:false );
         
         if (lb_coletar)
         {
             // The financed-consultation type skips the amount-limit check; any other type may
             // abort here with a DalbeTorClientException.
             if ( !DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO.equals(io_transaction_manager.io_datastore.TransacaoGet().is_tipo) ) 
                ValorLimiteConsistir();
             
             if ( DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.io_datastore.TransacaoGet().is_tipo) )
             {
                ValorMinimoSet(new VeSInteger(2L));
                ValorMaximoSet(new VeSInteger(99L));
             }
             else if ( DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONFIRMAR.equals(io_transaction_manager.io_datastore.TransacaoGet().is_tipo) )
             {
                ValorMinimoSet(new VeSInteger(2L));
                // On confirmation the upper bound is the count already stored on the transaction,
                // so the user can pick from 2 up to that value.
                ValorMaximoSet(io_transaction_manager.io_datastore.TransacaoGet().in_parcelas);
             }
             else if (io_transaction_manager.io_datastore.PrivateLabelParcelasColetaVerificar())
             {
                ValorMinimoSet(new VeSInteger(0L));
                ValorMaximoSet(new VeSInteger(99L));
             }
             else
             {
                // The default case takes the range configured for the transaction.
                ValorMinimoSet(io_transaction_manager.io_datastore.
                	   TransacaoNumeroParcelaMinimaGet());
                ValorMaximoSet(io_transaction_manager.io_datastore.
                	   TransacaoNumeroParcelaMaximaGet());
             }

             // When hidden and no count is fixed by the parameters, the value is collected under
             // the keyword transacao_parcela with no default mask, and focus moves on.
             if (!isVisible())
             {
                if (FixedValueGet() == null)
                {
                   DadoColetar("transacao_parcela", null);
                   transferFocus();
                }
             }
             
             super.PreConsistenciaFazer();
             // Best-rate mode with a count fixed by the parameters, except for administrative
             // cancellation, validates and stores without user input.
             if ( io_transaction_manager.io_datastore.
             	   MelhorTaxaHabilitar() && FixedValueGet() != null &&
             	   	    (!DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.
                  equals(ParametersGet().is_tipo) ) )
             {
            	 try
            	 {
            		 // A no-focus-change signal is turned into a processing exception so it
            		 // propagates out of this method, which does not declare that signal.
            		 DadoConsistir();
            	 }
            	 catch ( DalbeTorNoFocusChangeSign lo_ns_e )
            	 {
                    throw new DalbeTorProcessamentoException(lo_ns_e.getMessage());            		 
            	 }

            	 DadoGravar();
            	 setVisible(false);
             }
         }
      }
      catch (DalbeTorClientException lo_e)
      {
         // In visible mode the error window gets the exception and the processing window is
         // aborted; otherwise a window gets the message, or the fallback cancellation text when
         // the message is null, and all components are removed.
         if (DalbeTorClient.VISIBLE)
         {
            io_transaction_manager.io_client.new V$PagueClientWindowException(lo_e);
            io_transaction_manager.io_wn_processar.AbortAndClose();
         }
         else
         {
            io_transaction_manager.io_client.new V$PagueClientWindowException(null,
               lo_e.getMessage() != null ? lo_e.getMessage():"Transação cancelada", false, null);
            io_transaction_manager.io_wn_processar.TodosComponentesRemover();
         }
      }
   }

   @Override
   protected final VeSInteger FixedValueGet()
   {
      VeSInteger ln_value = ParametersGet().in_parcelas;
      return ln_value != null ? ln_value:null;
   }
   
   @Override
   public final void DadoConsistir() throws
   	  DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
   {
      try
      {
         // Non-numeric text throws NumberFormatException, which is not caught here. An exception
         // thrown in this branch is caught by the handler below and goes through the switch too,
         // e.g. minimum 2 and text 1 gives message 66 with the word inferior and 2.
         if (Integer.parseInt(getText().trim()) < ValorMinimoGet().intValue())
            throw new DalbeTorProcessamentoException(io_transaction_manager.
               io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(66), 
               new Object[]{"inferior", ValorMinimoGet()}, false));
         else
            super.DadoConsistir();
      }
      catch (DalbeTorProcessamentoException lo_e)
      {
         // Codes other than 30101 and 30102 are rethrown unchanged.
         switch (lo_e.in_code)
         {
         case 30101:
            // For 30101 the message is rebuilt only if the text is still below the minimum;
            // otherwise the original exception is rethrown.
            if (Integer.parseInt(getText().trim()) < ValorMinimoGet().intValue())
            {
               lo_e = new DalbeTorProcessamentoException(io_transaction_manager.
                  io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(66), 
                  new Object[]{"inferior", ValorMinimoGet()}, true),
                  30101);
            }
            break;
         case 30102:
            // For 30102 the message is rebuilt from message 165 with the current minimum and
            // maximum.
            lo_e = new DalbeTorProcessamentoException(io_transaction_manager.
               io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(165), 
               new Object[] { ValorMinimoGet(), ValorMaximoGet() }, true),
                  				             		    30102);
            break;
         }
         throw lo_e;
      }
   }
   
   public final class EstadoIlegalException extends IllegalStateException
   {
      private EstadoIlegalException()
   	  {
         super("Este método deve ser executado após outro que faz a consistência");
   	  }
   }

   @Override
   public final boolean isCollect()
   {
      // Starts false, so a lookup failure in the first call below leaves the field not collected.
      boolean ib_collect = false;
      
      try
      {
         ib_collect = io_transaction_manager.io_datastore.TransacaoNumeroParcelasColetaVerificar();
         // On confirmation the datastore's answer is replaced: the count is collected only when
         // the payment is installment-based.
         if (DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONFIRMAR.equals(io_transaction_manager.
             io_datastore.TransacaoGet().is_tipo))
            ib_collect = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO.equals(io_transaction_manager.
                io_datastore.TransacaoGet().is_pagamento);
      }
      catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException lo_cf_e)
      {
         lo_cf_e.printStackTrace();
      }

      return ib_collect;
   }
   
   /**
    * Throws when the transaction amount falls outside the minimum or maximum configured for its
    * payment form.
    */
   private final void ValorLimiteConsistir() throws DalbeTorClientException
   {
      VeSDecimal ln_valor_minimo = null;
      VeSDecimal ln_valor_maximo = null;
      boolean lb_exception = false;
      // Each entry holds a pair of indexes: the configuration parameter, then the store value
      // entry inside it.
      int [][] ln_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet();
      DalbeTorTransacao lo_transaction = io_transaction_manager.io_datastore.TransacaoGet();
      DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.
         io_datastore.ConfiguracaoDataGet();
      
      // Limits are declared outside the loop, so for a null or unmatched payment form they keep
      // the values from the previous pair, or null on the first.
      for (int indice = 0; indice < ln_parametro_index.length; indice++)
      {
         if (lo_transaction.is_pagamento != null)
         {
            if ( lo_transaction.is_pagamento.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA) || 
            	 lo_transaction.is_pagamento.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA_VISANET)  )
            {
               ln_valor_minimo = lo_cfg_data.io_cfg_parametro[ln_parametro_index[indice][0]].
                  io_valor_loja_parametro[ln_parametro_index[indice][1]].io_a_vista_valor_min;
               ln_valor_maximo = lo_cfg_data.io_cfg_parametro[ln_parametro_index[indice][0]].
                  io_valor_loja_parametro[ln_parametro_index[indice][1]].io_a_vista_valor_max;
            }
            else if ( lo_transaction.is_pagamento.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO) &&
                      lo_transaction.is_financiado != null                                )
            {
               // Installment payments read store-financed limits for the store-financed type and
               // administrator-financed limits for any other non-null type.
               if (lo_transaction.is_financiado.equals(DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO))
               {
                  ln_valor_minimo = lo_cfg_data.io_cfg_parametro[ln_parametro_index[indice][0]].
                     io_valor_loja_parametro[ln_parametro_index[indice][1]].
                        io_parcelado_loja_valor_min;
                  ln_valor_maximo = lo_cfg_data.io_cfg_parametro[ln_parametro_index[indice][0]].
                     io_valor_loja_parametro[ln_parametro_index[indice][1]].
                        io_parcelado_loja_valor_max;
               }
               else
               {
                  ln_valor_minimo = lo_cfg_data.io_cfg_parametro[ln_parametro_index[indice][0]].
                     io_valor_loja_parametro[ln_parametro_index[indice][1]].
                        io_parcelado_adm_valor_min;
                  ln_valor_maximo = lo_cfg_data.io_cfg_parametro[ln_parametro_index[indice][0]].
                     io_valor_loja_parametro[ln_parametro_index[indice][1]].
                        io_parcelado_adm_valor_max;
               }
            }
            else if ( lo_transaction.is_pagamento.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO) ||
            		  lo_transaction.is_pagamento.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO_VISANET) )
            {
               ln_valor_minimo = lo_cfg_data.io_cfg_parametro[ln_parametro_index[indice][0]].
                  io_valor_loja_parametro[ln_parametro_index[indice][1]].io_predatado_valor_min;
               ln_valor_maximo = lo_cfg_data.io_cfg_parametro[ln_parametro_index[indice][0]].
                  io_valor_loja_parametro[ln_parametro_index[indice][1]].io_predatado_valor_max;
            }
         }
         // A null amount never fails; a null limit skips that side, e.g. amount 5.00 with minimum
         // 10.00 gives compareTo below zero and fails.
         lb_exception = lo_transaction.in_valor != null && 
         	            (ln_valor_minimo != null && lo_transaction.in_valor.compareTo(
                 ln_valor_minimo) < 0 || ln_valor_maximo != null && 
                 		lo_transaction.in_valor.compareTo(ln_valor_maximo) > 0);
         // The first failing pair stops the loop, so the message below shows that pair's limits.
         if (lb_exception)
            break;
      }

      // A missing minimum is shown as 0.00 in the message.
      if (lb_exception)
         throw new DalbeTorClientException("VALOR INVÁLIDO\n\n" + 
            DalbeTorMessageOld.MessageGet(1).toString(new Object[]
            {"Valor", ln_valor_minimo == null ? new VeSDecimal("0.00") : ln_valor_minimo, 
            ln_valor_maximo}));
   }
}
