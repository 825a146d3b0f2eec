package dalbetor.structure;

import java.io.Serializable;

import lib.type.VeSInteger;

/**
 * Mensagem ao operador: título, texto, tipo (0 pergunta, 1 informação, 2 aviso, 3 erro, como em
 * VBIWindowMessage), opções, opção padrão e o tempo após o qual a opção padrão é escolhida.
 */
public class VBIMensagem implements Serializable
{
	private static final long serialVersionUID = 2147093418276530117L;

	private String		is_titulo;
	private Object		io_mensagem;
	private int			in_tipo_mensagem;
	private Object[]	io_opcoes;
	private Object		io_opcao_padrao;
	/**
	 * Starts null, meaning no timer.
	 */
	private VeSInteger	in_timer_botao_ok;

	/**
	 * @param an_tipo_mensagem Tipo da mensagem (0 pergunta, 1 informação, 2 aviso, 3 erro).
	 * @param ao_opcoes Opções apresentadas ao operador.
	 */
	public VBIMensagem(final int an_tipo_mensagem, final Object[] ao_opcoes)
	{
		// Only the type and the options are set here. The title has no setter and stays null. The
		// message and the default option stay null until set.
		in_tipo_mensagem = an_tipo_mensagem;
		// Kept by reference: getOpcoes returns this same array, and changes to it are seen here.
		io_opcoes = ao_opcoes;
	}

	public String getTitulo()
	{
		return is_titulo;
	}

	public Object getMensagem()
	{
		return io_mensagem;
	}

	public void setMensagem(final Object ao_mensagem)
	{
		io_mensagem = ao_mensagem;
	}

	public int getTipoMensagem()
	{
		return in_tipo_mensagem;
	}

	public Object[] getOpcoes()
	{
		return io_opcoes;
	}

	public Object getOpcaoPadrao()
	{
		return io_opcao_padrao;
	}

	public void setOpcaoPadrao(final Object ao_opcao_padrao)
	{
		io_opcao_padrao = ao_opcao_padrao;
	}

	/**
	 * @return Tempo (em segundos) após o qual a opção padrão é escolhida; null ou zero: sem tempo.
	 */
	public VeSInteger getTimerBotaoOk()
	{
		return in_timer_botao_ok;
	}

	/**
	 * Pairs with getTimerBotaoOk despite the different name.
	 */
	public void setTimerOpcaoOk(final VeSInteger an_timer)
	{
		in_timer_botao_ok = an_timer;
	}
}
