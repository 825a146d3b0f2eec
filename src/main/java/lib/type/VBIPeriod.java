package lib.type;

import java.io.Serializable;

/**
 * Período a somar a uma data (VBIDatetime.Add): anos, meses, dias, horas, minutos, segundos e milissegundos.
 * Os construtores seguem os chamadores: (anos, meses, dias), (horas, minutos, segundos, milissegundos) e
 * (anos, meses, dias, horas, minutos, segundos, milissegundos). Valores negativos subtraem.
 */
public class VBIPeriod implements Serializable
{
	private static final long serialVersionUID = 7314220916372650004L;

	public final long in_anos;
	public final long in_meses;
	public final long in_dias;
	public final long in_horas;
	public final long in_minutos;
	public final long in_segundos;
	public final long in_milissegundos;

	public VBIPeriod( long an_anos, long an_meses, long an_dias )
	{
		this( an_anos, an_meses, an_dias, 0L, 0L, 0L, 0L );
	}

	/**
	 * Four arguments mean time fields only, and three mean date fields only. So (1, 2, 3) is 1
	 * year, 2 months and 3 days.
	 */
	public VBIPeriod( long an_horas, long an_minutos, long an_segundos, long an_milissegundos )
	{
		this( 0L, 0L, 0L, an_horas, an_minutos, an_segundos, an_milissegundos );
	}

	/**
	 * Fields are not normalized. 90 minutes stays 90 and is added as minutes.
	 */
	public VBIPeriod( long an_anos, long an_meses, long an_dias, long an_horas, long an_minutos, long an_segundos, long an_milissegundos )
	{
		in_anos = an_anos;
		in_meses = an_meses;
		in_dias = an_dias;
		in_horas = an_horas;
		in_minutos = an_minutos;
		in_segundos = an_segundos;
		in_milissegundos = an_milissegundos;
	}
}
