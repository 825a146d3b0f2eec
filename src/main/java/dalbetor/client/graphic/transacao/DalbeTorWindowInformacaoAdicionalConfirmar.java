/*
 * Shows a small confirmation window in which the operator types a value again, and compares it
 * with the value given to the constructor. The constructor stores the descriptor, the expected
 * value and the transaction manager, then builds a label and one input component, chosen from the
 * descriptor's mask code, mask type and answer list. Enter reads the component's text or combo
 * selection, and an exact match after trimming calls Confirm. Escape and window close first ask
 * message 14 as a question. Callers show the window with InternalShow and then read WasConfirmed,
 * which is true only after a matching Enter.
 */
package dalbetor.client.graphic.transacao;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.WindowConstants;

import lib.graphic.VeSComboBox;
import lib.graphic.VeSFormattedTextField;
import lib.graphic.VeSLabel;
import lib.graphic.VeSPasswordField;
import lib.graphic.field.VeSFieldDate;
import lib.graphic.field.VeSFieldMoney;

import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.client.lib.graphic.window.VeSWindowResponse;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfirmacaoPositiva;

/** <p>Classe para edicao de dados adicionais de transacao para confirmacao.</p>
 */
public final class DalbeTorWindowInformacaoAdicionalConfirmar extends VeSWindowResponse
{

	/** Altura da etiqueta */
	private static final int LABEL1_H = 20;
	/** Mensagem de mascara invalida para o componente */
	private static final String MENSAGEM_MASCARA_INVALIDA = "Mascara configurada para o componente inválida.";

	/** Fonte */
	private static final Font FONTE_LABEL = new Font(null, Font.BOLD, 15);

	/** Gerenciador de transacoes */
	private final DalbeTorClientTransactionManager io_transaction_manager;
	
	/** Informacao adicional confirmar */
	private String is_informacao_adicional_confirmar;
	/** Objeto descritor da informacao */
	private DalbeTorConfirmacaoPositiva io_confirmacao_positiva;
	/** Indicador de confirmacao */
	private boolean ib_confirm;

	/** Componente de edicao de dados adicionais da transacao */
	private Component io_transacao_componente;

	/** Construtor */
	public DalbeTorWindowInformacaoAdicionalConfirmar(DalbeTorConfirmacaoPositiva ao_confirmacao_positiva, String as_informacao_adicional, DalbeTorClientTransactionManager ao_transaction_manager, int an_width)
	{
		super("Confirmação Informação", 400, 120);
		is_informacao_adicional_confirmar = as_informacao_adicional;
		io_confirmacao_positiva = ao_confirmacao_positiva;
		io_transaction_manager = ao_transaction_manager;
		// Window runs last because it reads the descriptor fields and the transaction manager
		// assigned just above; an_width sets the width of the input component, not of the window.
		Window(an_width);
	}
	
	@Override
	protected final void Close()
	{
		// Asks message 14 as a yes/no question that defaults to No; on No the close operation is
		// set to do nothing before the inherited close runs.
		if (VBIWindowMessage.Show(null, io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(14), false), 0, VBIWindowMessage.YES_NO_OPTIONS, VBIWindowMessage.NO_OPTION) == VBIWindowMessage.NO_OPTION)
			CloseOperationSet(WindowConstants.DO_NOTHING_ON_CLOSE);
		super.Close();
	}

	/**
	 * Exibe a janela.
	 */
	public final void InternalShow()
	{
		setVisible(true);
	}

	/** Construir janela */
	private final void Window(int an_widht)
	{

		// The descriptor's question is shown in bold after the word "Confirme", centred in a
		// 260-pixel label.
		VeSLabel lo_lb_descricao_informacao = new VeSLabel(10, 5, 260, 30, "Confirme " + io_confirmacao_positiva.is_pergunta + ": ");
		lo_lb_descricao_informacao.setFont(FONTE_LABEL);
		lo_lb_descricao_informacao.setHorizontalAlignment(VeSLabel.CENTER);

		// A non-null mask code picks the field type: codes 0, 3, 4 and 6 get a formatted field
		// with MaskGet's mask, 2 a money field, 1 a date field and 5 a password field. Any other
		// code, for example 7, throws IllegalArgumentException before anything is added to the
		// window.
		if (io_confirmacao_positiva.in_codigo_mascara != null)
		{
			switch(io_confirmacao_positiva.in_codigo_mascara.intValue())
			{
			case 0 :
			case 3 :
			case 4 :
			case 6 :
				io_transacao_componente = new VeSFormattedTextField(30, 40, an_widht, 25, MaskGet());
				break;

			case 2 :
				io_transacao_componente = new VeSFieldMoney(30, 40, an_widht, 25);
				break;

			case 1 :
				// With code 1 and no mask type the date pattern is dd/MM/yyyy; a mask type, when
				// present, is used as the pattern instead.
				io_transacao_componente = new VeSFieldDate(30, 40, an_widht, 25, io_confirmacao_positiva.is_tipo_mascara != null ? io_confirmacao_positiva.is_tipo_mascara : "dd/MM/yyyy");
				break;

			case 5 :
				// The first character of the mask type is the echo character; without a mask type
				// the field echoes '*'.
				io_transacao_componente = new VeSPasswordField(30, 40, an_widht, 25, io_confirmacao_positiva.is_tipo_mascara == null ? '*' : io_confirmacao_positiva.is_tipo_mascara.toCharArray()[0]);
				break;

			default:
				throw new IllegalArgumentException(MENSAGEM_MASCARA_INVALIDA);
			}
		}

		// sem codigo de mascara: campo formatado, combobox com a lista de respostas possiveis ou campo de texto simples.
		if(io_confirmacao_positiva.in_codigo_mascara == null)
		{
			// With no mask code, a mask type or a true answer-list flag comes before the
			// semicolon-separated question list. So a list such as "A;B" only becomes a combo box
			// when both of those are absent.
			if(io_confirmacao_positiva.is_tipo_mascara != null || (io_confirmacao_positiva.ib_mensagem_lista_resposta != null && io_confirmacao_positiva.ib_mensagem_lista_resposta))
			{
				io_transacao_componente = new VeSFormattedTextField(30, 40, an_widht, 25, MaskGet());
			}
			else if (io_confirmacao_positiva.is_pergunta_lista != null && io_confirmacao_positiva.is_pergunta_lista.contains(";"))
				io_transacao_componente = new VeSComboBox(30, 40, an_widht, 25, io_confirmacao_positiva.is_pergunta_lista.split(";"));
			else
			{
				// The plain text field gets its bounds set separately because, unlike the other
				// components, it is built without a position and size.
				io_transacao_componente = new JTextField();
				io_transacao_componente.setBounds(30, 40, an_widht, 25);
			}
		}

		if(io_transacao_componente != null && io_transacao_componente instanceof JTextField)
		{
			// Text fields select their whole content on focus, so the retyped value replaces the
			// old one.
			io_transacao_componente.addFocusListener(new FocusAdapter()
			{
				public void focusGained(FocusEvent ao_event)
				{
					((JTextField) io_transacao_componente).selectAll();
				}
			});
		}

		io_ctn.add(lo_lb_descricao_informacao);
		io_ctn.add(io_transacao_componente);

		// A single key listener on the input component handles both Enter and Escape, so the
		// window reacts to them only while that component has focus.
		io_transacao_componente.addKeyListener(new KeyAdapter()
		{
			@Override
			public final void keyPressed(KeyEvent ao_evt)
			{
				switch (ao_evt.getKeyCode())
				{
				case (java.awt.event.KeyEvent.VK_ENTER):
					String ls_informacao_adicional_confirmar = null;
					// With a mask code the text is read through JTextField. With no mask code and
					// a semicolon list the combo selection is used, and otherwise the text field
					// branch below applies.
					if (io_confirmacao_positiva.in_codigo_mascara != null)
						ls_informacao_adicional_confirmar = ((JTextField)io_transacao_componente).getText().trim();
					else if(io_confirmacao_positiva.in_codigo_mascara == null && io_confirmacao_positiva.is_pergunta_lista != null && io_confirmacao_positiva.is_pergunta_lista.contains(";"))
						ls_informacao_adicional_confirmar = ((VeSComboBox)io_transacao_componente).getSelectedItem().toString();

					if(ls_informacao_adicional_confirmar == null)
						ls_informacao_adicional_confirmar = ((JTextField)io_transacao_componente).getText().trim();
					

					// The comparison is exact and case-sensitive, and only the entered side is
					// trimmed. A match consumes the key and confirms. A mismatch leaves the window
					// open and reports message 104 through the client's exception window.
					if (ls_informacao_adicional_confirmar.equals(is_informacao_adicional_confirmar))
					{
						ao_evt.consume();
						Confirm();
					}
					else
					{
						io_transaction_manager.io_client.new V$PagueClientWindowException(new DalbeTorProcessamentoException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(104), false)));
					}
					break;
				case (java.awt.event.KeyEvent.VK_ESCAPE):
					// On Yes, dispose goes through Cancel, so WasConfirmed returns false. On No
					// the close operation is set to do nothing and the window stays open.
					if (VBIWindowMessage.Show(null, io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(14), false), 0, VBIWindowMessage.YES_NO_OPTIONS, VBIWindowMessage.NO_OPTION) == VBIWindowMessage.YES_OPTION)
					{
						dispose();
						ao_evt.consume();
					}
					else
					{
						setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
					}
					break;

				default:
					break;
				}
			}
		});

	}

	/**
	 * Empty override; all building is done in Window, which the constructor calls.
	 */
	protected final void WindowSetup()
	{
	}


	/** Cancela e fecha a janela */
	private final void Cancel()
	{
		// Clears the flag and calls the inherited dispose directly, so the override below is
		// bypassed.
		ib_confirm = false;
		super.dispose();
	}

	/** Confirma e fecha a janela */
	private final void Confirm()
	{
		// Sets the flag and then closes through the inherited dispose, so the override cannot
		// reset the flag to false.
		ib_confirm = true;
		super.dispose();
	}

	/**
	 * Every outside call to dispose counts as a cancel, so a window closed any way other than
	 * Confirm reports not confirmed.
	 */
	public final void dispose()
	{
		Cancel();
	}

	/** <p>Indica se a informacao foi confirmada.</p> */
	public final boolean WasConfirmed()
	{
		return ib_confirm;
	}

	/** <p>Retorna o tipo de máscara.</p> */
	public final String MaskGet()
	{
		String ls_caracter = "";

		// The descriptor's mask type is used as it stands only when there is no mask code.
		// Otherwise DalbeTorClientUtil.TipoMascaraGet builds the mask from the code, question,
		// maximum length and special-character flag, even when the code is null, as happens on the
		// answer-list flag path.
		if(io_confirmacao_positiva.is_tipo_mascara != null && io_confirmacao_positiva.in_codigo_mascara == null)
			ls_caracter = io_confirmacao_positiva.is_tipo_mascara;
		else
		{
			String ls_tipo_mascara = DalbeTorClientUtil.TipoMascaraGet(io_confirmacao_positiva.in_codigo_mascara, io_confirmacao_positiva.is_pergunta, io_confirmacao_positiva.in_tamanho_maximo, io_confirmacao_positiva.ib_char_special);
			ls_caracter = ls_tipo_mascara;
		}

		return ls_caracter;
	}
}
