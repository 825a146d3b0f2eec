/*
 * Holds eleven int counters of card reads and PIN checks. add sums another instance into this one
 * field by field, so per-section counts can build up a running total. clone gives a separate copy,
 * and toString prints every counter.
 */
package dalbetor.structure;

import java.io.Serializable;

/**
 * Estatística de uso do PIN-pad (leituras de cartão e verificações de senha), enviada ao
 * servidor na transação de estatística. Há uma por seção de uso do PIN-pad e uma total, que
 * acumula as seções (add).
 */
public class DalbeTorPinpadStatistical implements Serializable, Cloneable
{
	/**
	 * Changing this value stops instances serialized under the old value from being read back.
	 */
	private static final long serialVersionUID = -5903197264061138852L;

	/**
	 * Counters start at zero and add does not check for overflow, so a sum past Integer.MAX_VALUE
	 * wraps to a negative number.
	 */
	public int	in_quantidade_cartao_magnetico_lido;
	public int	in_quantidade_cartao_magnetico_erro_leitura;
	public int	in_quantidade_cartao_chip_lido;
	public int	in_quantidade_cartao_chip_erro_leitura;
	public int	in_quantidade_cartao_chip_bloqueado;
	public int	in_quantidade_senha_correta_cartao_magnetico;
	public int	in_quantidade_senha_incorreta_cartao_magnetico;
	public int	in_quantidade_senha_online_correta_cartao_chip;
	public int	in_quantidade_senha_online_incorreta_cartao_chip;
	public int	in_quantidade_senha_offline_correta_cartao_chip;
	public int	in_quantidade_senha_offline_incorreta_cartao_chip;

	public DalbeTorPinpadStatistical()
	{
	}

	/**
	 * Acumula nesta estatística as quantidades da estatística informada.
	 * @param ao_statistical Estatística a somar (null não altera nada).
	 */
	public void add(final DalbeTorPinpadStatistical ao_statistical)
	{
		// Returning early makes add(null) do nothing, so a section that was never created can be
		// passed without a check.
		if(ao_statistical == null)
			return;

		// Each line adds one matching field; for example, a total of 3 magnetic reads plus a
		// section with 2 becomes 5. A new counter needs its own line here and in toString.
		in_quantidade_cartao_magnetico_lido += ao_statistical.in_quantidade_cartao_magnetico_lido;
		in_quantidade_cartao_magnetico_erro_leitura += ao_statistical.in_quantidade_cartao_magnetico_erro_leitura;
		in_quantidade_cartao_chip_lido += ao_statistical.in_quantidade_cartao_chip_lido;
		in_quantidade_cartao_chip_erro_leitura += ao_statistical.in_quantidade_cartao_chip_erro_leitura;
		in_quantidade_cartao_chip_bloqueado += ao_statistical.in_quantidade_cartao_chip_bloqueado;
		in_quantidade_senha_correta_cartao_magnetico += ao_statistical.in_quantidade_senha_correta_cartao_magnetico;
		in_quantidade_senha_incorreta_cartao_magnetico += ao_statistical.in_quantidade_senha_incorreta_cartao_magnetico;
		in_quantidade_senha_online_correta_cartao_chip += ao_statistical.in_quantidade_senha_online_correta_cartao_chip;
		in_quantidade_senha_online_incorreta_cartao_chip += ao_statistical.in_quantidade_senha_online_incorreta_cartao_chip;
		in_quantidade_senha_offline_correta_cartao_chip += ao_statistical.in_quantidade_senha_offline_correta_cartao_chip;
		in_quantidade_senha_offline_incorreta_cartao_chip += ao_statistical.in_quantidade_senha_offline_incorreta_cartao_chip;
	}

	/**
	 * @return Cópia independente desta estatística.
	 */
	@Override
	public Object clone()
	{
		try
		{
			// Object.clone copies every int by value, so later add calls on the copy or the
			// original do not affect the other.
			return super.clone();
		}
		catch(CloneNotSupportedException ex)
		{
			// This cannot be thrown because the class implements Cloneable. Wrapping it keeps the
			// checked exception out of the method signature.
			throw new IllegalStateException(ex);
		}
	}

	@Override
	public String toString()
	{
		// Prints the counters in groups: magnetic stripe, chip, then magnetic PIN, online chip PIN
		// and offline chip PIN.
		return getClass().getSimpleName() + "[magnético lido=" + in_quantidade_cartao_magnetico_lido + " erro=" + in_quantidade_cartao_magnetico_erro_leitura
			+ ", chip lido=" + in_quantidade_cartao_chip_lido + " erro=" + in_quantidade_cartao_chip_erro_leitura + " bloqueado=" + in_quantidade_cartao_chip_bloqueado
			+ ", senha magnético correta=" + in_quantidade_senha_correta_cartao_magnetico + " incorreta=" + in_quantidade_senha_incorreta_cartao_magnetico
			+ ", senha chip online correta=" + in_quantidade_senha_online_correta_cartao_chip + " incorreta=" + in_quantidade_senha_online_incorreta_cartao_chip
			+ ", senha chip offline correta=" + in_quantidade_senha_offline_correta_cartao_chip + " incorreta=" + in_quantidade_senha_offline_incorreta_cartao_chip + "]";
	}
}
