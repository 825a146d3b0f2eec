package dalbetor.structure;

/**
 * Componente capaz de apresentar uma mensagem ao operador (janela ou aplicação comercial,
 * conforme o modo de interação) e devolver a opção escolhida.
 */
public interface IVBIMensagem
{
	/**
	 * Apresenta a mensagem ao operador.
	 * @param ao_mensagem Mensagem, opções e opção padrão.
	 * @return Opção escolhida pelo operador (ou a opção padrão, quando não há operador).
	 */
	Object mensagemOperador(VBIMensagem ao_mensagem);
}
