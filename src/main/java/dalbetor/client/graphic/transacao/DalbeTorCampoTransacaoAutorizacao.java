/*
 * Text field for the six-character authorization code of the original transaction. When the field
 * is hidden, the commercial application can fill it through DadoColetar. DadoConsistir normalises
 * the text and checks that it holds at least one non-blank character, and DadoSet stores the code
 * aligned in the current transaction.
 */
package dalbetor.client.graphic.transacao;

import lib.type.VeSString;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorCampoTransacaoAutorizacao extends DalbeTorCampoBaseTextoGenerico
{

    public DalbeTorCampoTransacaoAutorizacao()
    {
        super(50, 6, 6, 0, 1, "Código da Autorização");
    }

    @Override
    protected void DadoSet(final String as_dado)
    {
        // Null stays null; any other input is aligned to six characters before it is stored.
        this.io_transaction_manager.TransactionGet().is_autorizacao_original = (as_dado != null) ? VeSString.Align(as_dado, 6, 1) : null;
    }

    @Override
    public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
    {
        try
        {
            // The text is aligned to six characters and uppercased, and the on-screen text is
            // replaced with that form before checking.
            String ls_dado = VeSString.Align(this.getText(), 6, 2).toUpperCase();
            this.setText(ls_dado);
            boolean lb_verifica = false;
            // Marks the code as present if any character is not a space; six spaces, for example,
            // leave the flag false and fail below.
            for (int ln_1 = 0; ln_1 < ls_dado.length(); ln_1++)
            {
                if (ls_dado.charAt(ln_1) != ' ')
                {
                    lb_verifica = true;
                }
            }
            // Blank text is cleared; otherwise it is aligned again, padding with spaces.
            this.setText(!this.getText().trim().isEmpty() ? VeSString.Align(this.getText(), 6, 2, " ") : "");
            // Passing needs both enough columns and a non-blank character; a failure carries code
            // 30101 with the field name and minimum.
            if (this.getText().length() >= this.MinimoColunasGet() && lb_verifica)
            {
                return;
            }
            else
            {
                throw new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(6).toString(new Object[]
                        {
                                this.getName(), Integer.toString(this.MinimoColunasGet())
                }), 30101);
            }
        }
        catch (final DalbeTorProcessamentoException ex)
        {
            // Code 30101 passes through; any other processing error is replaced by the generic
            // must-be-filled error with code 30106.
            if (ex.in_code == 30101)
            {
                throw ex;
            }
            else
            {
                throw new DalbeTorProcessamentoException("O código de autorização deve estar preenchido.", 30106);
            }
        }
    }

    @Override
    protected String FixedValueGet()
    {
        return this.ParametersGet().is_autorizacao_original;
    }

    @Override
    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
    {
        final boolean lb_coletar = this.isCollect();

        // Visibility is the collect flag on a visible client and always false otherwise.
        if (DalbeTorClient.VISIBLE)
        {
            this.setVisible(lb_coletar);
        }
        else
        {
            this.setVisible(false);
        }

        if (lb_coletar)
        {
            // When the field is hidden and has no preset value, the code is requested from the
            // commercial application, then focus moves on.
            if (!this.isVisible() && this.FixedValueGet() == null)
            {
                this.DadoColetar("transacao_autorizacao", null);
                this.transferFocus();
            }

            // The base pre-check runs only when the field is collected.
            super.PreConsistenciaFazer();
        }
    }

    @Override
    public boolean isCollect()
    {
        boolean ib_collect = false;
        try
        {
            // A configuration lookup failure is printed and yields false, so the field is neither
            // shown nor collected.
            ib_collect = this.io_transaction_manager.io_datastore.TransacaoAutorizacaoColetaVerificar();
        }
        catch (final DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
        {
            ex.printStackTrace();
        }
        return ib_collect;
    }
}
