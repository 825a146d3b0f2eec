package dalbetor.structure;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import dalbetor.exception.DalbeTorProcessamentoException;

/**
 * Pesquisa na configuração do terminal: o conjunto de linhas ainda habilitadas para a transação em coleta.
 * <p>
 * Cada linha de io_cfg_parametro é uma rede. Três conjuntos de índices descrevem o que ainda é possível:
 * <ul>
 * <li>redes: i, índice de io_cfg_parametro;</li>
 * <li>parâmetros: {i, k}, io_cfg_parametro[i].io_valor_loja_parametro[k];</li>
 * <li>bits: {i, j, f}, o fluxo f de io_cfg_parametro[i].io_valor_loja_bits[j].</li>
 * </ul>
 * Cada campo da transação estreita esses conjuntos com o valor informado (Filtrar) e passa ao estado seguinte
 * (EstadoProximoIr). Os estados salvos formam uma pilha: Back(n) devolve o conjunto do estado n, o que o campo
 * salvou ao receber o foco (UltimoEstadoSalvolGet). Estado 0 = todas as linhas da configuração.
 * <p>
 * Uma rede sai quando não lhe resta mapa de bits; mapas e parâmetros saem quando a rede sai (IndexOrganizar).
 */
public class DalbeTorConfiguracaoPesquisar implements Serializable
{
	/**
	 * Changing this value makes instances serialized with the current one unreadable by Java
	 * deserialization.
	 */
	private static final long serialVersionUID = 3861207459113548201L;

	/** Confirmação do portador: não é preciso confirmar (ex.: recarga em dinheiro). */
	public static final byte STATUS_CONFIRMACAO_PORTADOR_DESNECESSARIA = 0;

	/** Confirmação do portador: confirmação simples (sem senha). */
	public static final byte STATUS_CONFIRMACAO_PORTADOR_SIMPLES = 1;

	/** Confirmação do portador: com senha no PIN-pad. */
	public static final byte STATUS_CONFIRMACAO_PORTADOR_COM_SENHA = 2;

	/** Confirmação do portador: impossível (o cartão exige senha e não há PIN-pad). */
	public static final byte STATUS_CONFIRMACAO_PORTADOR_IMPOSSIBILITADA = 3;

	/** Configuração pesquisada. */
	protected DalbeTorConfiguracaoData io_cfg_data;

	/** Transação em coleta. */
	protected DalbeTorTransacao io_transacao;

	/** Conjunto corrente (o de trabalho). */
	protected DalbeTorConfiguracaoPesquisarState io_estado;

	/** Estados salvos: io_estados.get(n) é o estado n. */
	protected ArrayList<DalbeTorConfiguracaoPesquisarState> io_estados = new ArrayList<DalbeTorConfiguracaoPesquisarState>();

	/**
	 * FluxosNormalizar must run before EstadoInicializar. State 0 takes one index per flow, so a
	 * bit map with no flow would get no index {i, j, f}, and its network would drop out at the
	 * first RedesDosBitsManter. This also changes the bit maps of ao_cfg_data in place.
	 */
	public DalbeTorConfiguracaoPesquisar( DalbeTorConfiguracaoData ao_cfg_data )
	{
		io_cfg_data = ao_cfg_data;
		FluxosNormalizar();
		EstadoInicializar();
	}

	//==============================================================================================================
	// Estados

	/** Volta ao estado 0 (todas as linhas) e esquece os estados salvos. */
	protected void EstadoInicializar()
	{
		// The saved entry is a copy, so narrowing the working set never touches the state 0 that
		// Back(0) returns to.
		io_estado = EstadoCompletoGet();
		io_estados.clear();
		io_estados.add( io_estado.Copiar() );
	}

	/** Salva o conjunto corrente como o próximo estado. */
	public void EstadoProximoIr()
	{
		// After construction the stack holds only state 0. The first call saves state 1, and
		// UltimoEstadoSalvolGet then returns 1.
		io_estados.add( io_estado.Copiar() );
	}

	/** Número do último estado salvo (o que Back devolve). */
	public int UltimoEstadoSalvolGet()
	{
		// Never -1: construction, Back and StateRecovery each leave at least one saved state.
		return io_estados.size() - 1;
	}

	/**
	 * Devolve o conjunto do estado an_estado e descarta os estados posteriores. Um número maior que o do último
	 * estado salvo não muda nada; um número negativo é o estado 0.
	 */
	public void Back( int an_estado )
	{
		// Example: with states 0 to 3 saved, Back(1) drops states 3 and 2 and works on a copy of
		// state 1. The next EstadoProximoIr saves the new state 2.
		if ( an_estado < 0 )
			an_estado = 0;
		if ( an_estado >= io_estados.size() )
			return;
		while ( io_estados.size() > an_estado + 1 )
			io_estados.remove( io_estados.size() - 1 );
		// This is a copy, so later narrowing leaves the saved state as it was, and a second Back
		// to the same number gives the same set.
		io_estado = io_estados.get( an_estado ).Copiar();
	}

	/** Cópia do conjunto corrente e da pilha de estados, para StateRecovery. */
	public DalbeTorConfiguracaoPesquisarState StateGet()
	{
		// Each saved state is copied, so later filtering here never reaches the returned object.
		// The copies carry no io_pilha of their own.
		final DalbeTorConfiguracaoPesquisarState lo_state = io_estado.Copiar();
		lo_state.io_pilha = new ArrayList<DalbeTorConfiguracaoPesquisarState>();
		for ( DalbeTorConfiguracaoPesquisarState lo_salvo : io_estados )
			lo_state.io_pilha.add( lo_salvo.Copiar() );
		return lo_state;
	}

	/** Restaura o que StateGet devolveu; null não muda nada. */
	public void StateRecovery( DalbeTorConfiguracaoPesquisarState ao_state )
	{
		if ( ao_state == null )
			return;
		// Works on copies, so the caller can keep and reuse ao_state.
		io_estado = ao_state.Copiar();
		io_estados.clear();
		if ( ao_state.io_pilha != null )
			for ( DalbeTorConfiguracaoPesquisarState lo_salvo : ao_state.io_pilha )
				io_estados.add( lo_salvo.Copiar() );
		// A state without a stack becomes its own state 0, so Back and UltimoEstadoSalvolGet still
		// find an entry.
		if ( io_estados.isEmpty() )
			io_estados.add( io_estado.Copiar() );
	}

	/** O estado 0: todas as redes, todos os parâmetros e todos os fluxos de todos os mapas de bits. */
	protected DalbeTorConfiguracaoPesquisarState EstadoCompletoGet()
	{
		// Indices keep their positions in the configuration arrays. Null rows, parameters, maps
		// and flows are skipped, so no index built here points at null. Example: rows {A, null, B}
		// give networks {0, 2}.
		final DalbeTorConfiguracaoPesquisarState lo_estado = new DalbeTorConfiguracaoPesquisarState();
		final ArrayList<Integer> lo_redes = new ArrayList<Integer>();
		final ArrayList<int[]> lo_parametros = new ArrayList<int[]>();
		final ArrayList<int[]> lo_bits = new ArrayList<int[]>();
		final DalbeTorConfiguracaoParametro[] lo_linhas = LinhasGet();

		for ( int ln_rede = 0; ln_rede < lo_linhas.length; ln_rede++ )
		{
			if ( lo_linhas[ ln_rede ] == null )
				continue;
			lo_redes.add( ln_rede );
			if ( lo_linhas[ ln_rede ].io_valor_loja_parametro != null )
				for ( int ln_parametro = 0; ln_parametro < lo_linhas[ ln_rede ].io_valor_loja_parametro.length; ln_parametro++ )
					if ( lo_linhas[ ln_rede ].io_valor_loja_parametro[ ln_parametro ] != null )
						lo_parametros.add( new int[] { ln_rede, ln_parametro } );
			if ( lo_linhas[ ln_rede ].io_valor_loja_bits != null )
				for ( int ln_bits = 0; ln_bits < lo_linhas[ ln_rede ].io_valor_loja_bits.length; ln_bits++ )
				{
					final DalbeTorValorLojaBitsConfiguracao lo_bits_linha = lo_linhas[ ln_rede ].io_valor_loja_bits[ ln_bits ];
					if ( lo_bits_linha == null || lo_bits_linha.io_fluxos == null )
						continue;
					for ( int ln_fluxo = 0; ln_fluxo < lo_bits_linha.io_fluxos.length; ln_fluxo++ )
						if ( lo_bits_linha.io_fluxos[ ln_fluxo ] != null )
							lo_bits.add( new int[] { ln_rede, ln_bits, ln_fluxo } );
				}
		}
		lo_estado.in_rede_index = RedesArray( lo_redes );
		lo_estado.in_parametro_index = lo_parametros.toArray( new int[ 0 ][] );
		lo_estado.in_bits_index = lo_bits.toArray( new int[ 0 ][] );
		return lo_estado;
	}

	/**
	 * Um mapa de bits sem fluxo ganha um fluxo vazio (nada a coletar além do padrão), para que todo mapa tenha ao
	 * menos um índice {i, j, f}.
	 */
	private void FluxosNormalizar()
	{
		// This replaces io_fluxos on the configuration objects themselves, so every holder of the
		// same configuration sees the added flow.
		for ( DalbeTorConfiguracaoParametro lo_linha : LinhasGet() )
			if ( lo_linha != null && lo_linha.io_valor_loja_bits != null )
				for ( DalbeTorValorLojaBitsConfiguracao lo_bits : lo_linha.io_valor_loja_bits )
					if ( lo_bits != null && ( lo_bits.io_fluxos == null || lo_bits.io_fluxos.length == 0 ) )
						lo_bits.io_fluxos = new DalbeTorValorLojaBitsConfiguracao.Fluxo[] { new DalbeTorValorLojaBitsConfiguracao.Fluxo() };
	}

	//==============================================================================================================
	// Configuração e conjuntos

	public DalbeTorConfiguracaoData ConfiguracaoDataGet()
	{
		return io_cfg_data;
	}

	/** As linhas (redes) da configuração; nunca null. */
	protected DalbeTorConfiguracaoParametro[] LinhasGet()
	{
		// With no configuration or no rows, a new empty array is returned, so every loop over the
		// rows runs zero times.
		return ( io_cfg_data == null || io_cfg_data.io_cfg_parametro == null ) ? new DalbeTorConfiguracaoParametro[ 0 ] : io_cfg_data.io_cfg_parametro;
	}

	/** Redes habilitadas: índices de io_cfg_parametro. */
	public int[] RedeIndexGet()
	{
		// Returns the working set's own array, not a copy.
		return io_estado.in_rede_index;
	}

	/** Parâmetros habilitados: {i, k}. */
	public int[][] ParametrosIndexGet()
	{
		// Returns the working set's own array. The inner int[] are shared with saved states, so
		// changing one in place changes them too.
		return io_estado.in_parametro_index;
	}

	/** Fluxos de mapas de bits habilitados: {i, j, f}. */
	public int[][] BitIndexGet()
	{
		return io_estado.in_bits_index;
	}

	/** Troca as redes habilitadas (Integer ou int[] com o índice na posição 0); mapas e parâmetros acompanham. */
	public void RedeIndexSet( ArrayList ao_redes )
	{
		// Raw list: Integer (as RedesFiltrar passes) or int[] with the network at position 0.
		// Other elements and empty arrays are ignored, and order and duplicates are kept. A null
		// or empty list leaves no network.
		final ArrayList<Integer> lo_redes = new ArrayList<Integer>();
		if ( ao_redes != null )
			for ( Object lo_rede : ao_redes )
			{
				if ( lo_rede instanceof Number )
					lo_redes.add( ( ( Number ) lo_rede ).intValue() );
				else if ( lo_rede instanceof int[] && ( ( int[] ) lo_rede ).length > 0 )
					lo_redes.add( ( ( int[] ) lo_rede )[ 0 ] );
			}
		io_estado.in_rede_index = RedesArray( lo_redes );
		// This only drops indices of networks that left. A network added here does not bring its
		// parameters or maps back.
		io_estado.in_parametro_index = IndicesDaRede( io_estado.in_parametro_index, io_estado.in_rede_index );
		io_estado.in_bits_index = IndicesDaRede( io_estado.in_bits_index, io_estado.in_rede_index );
	}

	/** Troca os parâmetros habilitados (elementos int[] {i, k}). */
	public void ParametroIndexSet( ArrayList ao_parametros )
	{
		// Not checked against the enabled networks. Elements that are not int[] are dropped.
		io_estado.in_parametro_index = IndicesArray( ao_parametros );
	}

	/**
	 * Troca os fluxos de mapas de bits habilitados (elementos int[] {i, j, f}); as redes que ficam sem mapa saem.
	 * Uma lista vazia recusa a troca: não sobraria transação possível.
	 */
	public void BitsIndexSet( ArrayList ao_bits ) throws DalbeTorConfiguracaoPesquisarException
	{
		final int[][] ln_bits = IndicesArray( ao_bits );
		// An empty list is refused only while maps remain. When the set is already empty, it stays
		// empty without an exception.
		if ( ln_bits.length == 0 && io_estado.in_bits_index.length > 0 )
			throw new DalbeTorConfiguracaoPesquisarException( "Não há mapa de bits para continuar a transação." );
		io_estado.in_bits_index = ln_bits;
		// Networks left without a map leave, and their parameters go with them.
		RedesDosBitsManter();
	}

	/** Mantém só as redes que ainda têm mapa de bits, e os parâmetros e mapas das redes mantidas. */
	public void IndexOrganizar() throws DalbeTorConfiguracaoPesquisarException
	{
		// Indices of removed networks go first, so RedesDosBitsManter sees only maps of networks
		// still enabled.
		io_estado.in_parametro_index = IndicesDaRede( io_estado.in_parametro_index, io_estado.in_rede_index );
		io_estado.in_bits_index = IndicesDaRede( io_estado.in_bits_index, io_estado.in_rede_index );
		RedesDosBitsManter();
		// Thrown after the narrowing above, so the working set is already changed when the
		// exception arrives. A configuration with no rows ends empty without one.
		if ( io_estado.in_rede_index.length == 0 && LinhasGet().length > 0 )
			throw new DalbeTorConfiguracaoPesquisarException( "Não há rede disponível para a transação." );
	}

	private void RedesDosBitsManter()
	{
		final ArrayList<Integer> lo_redes = new ArrayList<Integer>();
		// Keeps the order of in_rede_index.
		for ( int ln_rede : io_estado.in_rede_index )
			for ( int[] ln_bits : io_estado.in_bits_index )
				if ( ln_bits[ 0 ] == ln_rede )
				{
					lo_redes.add( ln_rede );
					break;
				}
		io_estado.in_rede_index = RedesArray( lo_redes );
		io_estado.in_parametro_index = IndicesDaRede( io_estado.in_parametro_index, io_estado.in_rede_index );
	}

	private static int[] RedesArray( List<Integer> ao_redes )
	{
		// Unboxes each element, so a null Integer throws NullPointerException.
		final int[] ln_redes = new int[ ao_redes.size() ];
		for ( int ln_1 = 0; ln_1 < ln_redes.length; ln_1++ )
			ln_redes[ ln_1 ] = ao_redes.get( ln_1 );
		return ln_redes;
	}

	private static int[][] IndicesArray( List ao_indices )
	{
		final ArrayList<int[]> lo_indices = new ArrayList<int[]>();
		if ( ao_indices != null )
			for ( Object lo_indice : ao_indices )
				if ( lo_indice instanceof int[] )
					lo_indices.add( ( int[] ) lo_indice );
		return lo_indices.toArray( new int[ 0 ][] );
	}

	private static int[][] IndicesDaRede( int[][] an_indices, int[] an_redes )
	{
		final ArrayList<int[]> lo_indices = new ArrayList<int[]>();
		// Keeps the order of an_indices and each index once, even when its network appears twice
		// in an_redes.
		for ( int[] ln_indice : an_indices )
			for ( int ln_rede : an_redes )
				if ( ln_indice[ 0 ] == ln_rede )
				{
					lo_indices.add( ln_indice );
					break;
				}
		return lo_indices.toArray( new int[ 0 ][] );
	}

	//==============================================================================================================
	// Linhas

	/** A rede i. */
	protected DalbeTorValorLojaRedeConfiguracao RedeGet( int an_rede )
	{
		// Indices are positions in io_cfg_parametro. They stay valid only while that array is not
		// replaced or reordered.
		return LinhasGet()[ an_rede ].io_valor_loja_rede;
	}

	/** O mapa de bits de {i, j, f}. */
	protected DalbeTorValorLojaBitsConfiguracao BitsGet( int[] an_bits )
	{
		// No null checks here: the indices built by EstadoCompletoGet only point at existing maps
		// and flows.
		return LinhasGet()[ an_bits[ 0 ] ].io_valor_loja_bits[ an_bits[ 1 ] ];
	}

	/** O fluxo de {i, j, f}. */
	protected DalbeTorValorLojaBitsConfiguracao.Fluxo FluxoGet( int[] an_bits )
	{
		return BitsGet( an_bits ).io_fluxos[ an_bits[ 2 ] ];
	}

	/** O parâmetro de {i, k}. */
	protected DalbeTorValorLojaParametroConfiguracao ParametroGet( int[] an_parametro )
	{
		return LinhasGet()[ an_parametro[ 0 ] ].io_valor_loja_parametro[ an_parametro[ 1 ] ];
	}

	/** As redes habilitadas. */
	protected List<DalbeTorValorLojaRedeConfiguracao> RedesHabilitadasGet()
	{
		final ArrayList<DalbeTorValorLojaRedeConfiguracao> lo_redes = new ArrayList<DalbeTorValorLojaRedeConfiguracao>();
		// A row whose io_valor_loja_rede is null is skipped, so the list can be shorter than
		// in_rede_index.
		for ( int ln_rede : io_estado.in_rede_index )
			if ( RedeGet( ln_rede ) != null )
				lo_redes.add( RedeGet( ln_rede ) );
		return lo_redes;
	}

	/** Os parâmetros habilitados. */
	protected List<DalbeTorValorLojaParametroConfiguracao> ParametrosHabilitadosGet()
	{
		final ArrayList<DalbeTorValorLojaParametroConfiguracao> lo_parametros = new ArrayList<DalbeTorValorLojaParametroConfiguracao>();
		// Unlike RedesHabilitadasGet, this applies no null filter.
		for ( int[] ln_parametro : io_estado.in_parametro_index )
			lo_parametros.add( ParametroGet( ln_parametro ) );
		return lo_parametros;
	}

	/** Os mapas de bits habilitados (cada mapa uma vez, mesmo com vários fluxos habilitados). */
	protected List<DalbeTorValorLojaBitsConfiguracao> BitsHabilitadosGet()
	{
		final ArrayList<DalbeTorValorLojaBitsConfiguracao> lo_bits = new ArrayList<DalbeTorValorLojaBitsConfiguracao>();
		for ( int[] ln_bits : io_estado.in_bits_index )
			if ( ! lo_bits.contains( BitsGet( ln_bits ) ) )
				lo_bits.add( BitsGet( ln_bits ) );
		return lo_bits;
	}

	//==============================================================================================================
	// Condições e estreitamento

	/** Condição sobre uma rede habilitada (io_cfg_parametro[i]). */
	public interface RedeCondicao
	{
		boolean Atender( DalbeTorConfiguracaoParametro ao_linha );
	}

	/** Condição sobre um parâmetro habilitado; ao_linha é a rede do parâmetro. */
	public interface ParametroCondicao
	{
		boolean Atender( DalbeTorConfiguracaoParametro ao_linha, DalbeTorValorLojaParametroConfiguracao ao_parametro );
	}

	/** Condição sobre um fluxo de mapa de bits habilitado; ao_linha é a rede do mapa. */
	public interface BitsCondicao
	{
		boolean Atender( DalbeTorConfiguracaoParametro ao_linha, DalbeTorValorLojaBitsConfiguracao ao_bits, DalbeTorValorLojaBitsConfiguracao.Fluxo ao_fluxo );
	}

	/** Alguma rede habilitada atende à condição. */
	protected boolean RedeExiste( RedeCondicao ao_condicao )
	{
		// False when no network is enabled.
		for ( int ln_rede : io_estado.in_rede_index )
			if ( ao_condicao.Atender( LinhasGet()[ ln_rede ] ) )
				return true;
		return false;
	}

	/** Algum parâmetro habilitado atende à condição. */
	protected boolean ParametroExiste( ParametroCondicao ao_condicao )
	{
		for ( int[] ln_parametro : io_estado.in_parametro_index )
			if ( ao_condicao.Atender( LinhasGet()[ ln_parametro[ 0 ] ], ParametroGet( ln_parametro ) ) )
				return true;
		return false;
	}

	/** Algum fluxo de mapa de bits habilitado atende à condição. */
	protected boolean BitsExiste( BitsCondicao ao_condicao )
	{
		for ( int[] ln_bits : io_estado.in_bits_index )
			if ( ao_condicao.Atender( LinhasGet()[ ln_bits[ 0 ] ], BitsGet( ln_bits ), FluxoGet( ln_bits ) ) )
				return true;
		return false;
	}

	/** Todos os fluxos habilitados atendem à condição (e há ao menos um). */
	protected boolean BitsTodos( BitsCondicao ao_condicao )
	{
		// Explicit false on an empty set, so "every flow collects the field" is never true
		// vacuously.
		if ( io_estado.in_bits_index.length == 0 )
			return false;
		for ( int[] ln_bits : io_estado.in_bits_index )
			if ( ! ao_condicao.Atender( LinhasGet()[ ln_bits[ 0 ] ], BitsGet( ln_bits ), FluxoGet( ln_bits ) ) )
				return false;
		return true;
	}

	/**
	 * Mantém só as redes que atendem à condição (com os seus mapas e parâmetros) e passa ao estado seguinte.
	 * Quando nenhuma atende, nada muda e a exceção leva as_mensagem.
	 */
	protected void RedesFiltrar( RedeCondicao ao_condicao, String as_mensagem ) throws DalbeTorConfiguracaoPesquisarException
	{
		final ArrayList<Integer> lo_redes = new ArrayList<Integer>();
		for ( int ln_rede : io_estado.in_rede_index )
			if ( ao_condicao.Atender( LinhasGet()[ ln_rede ] ) )
				lo_redes.add( ln_rede );
		// Throws before any change, so the working set and the saved states stay as they were.
		if ( lo_redes.isEmpty() )
			throw new DalbeTorConfiguracaoPesquisarException( as_mensagem );
		// Passes Integers, which RedeIndexSet accepts. Parameters and maps of the dropped networks
		// go with them.
		RedeIndexSet( lo_redes );
		EstadoProximoIr();
	}

	/**
	 * Mantém só os fluxos de mapas de bits que atendem à condição; as redes sem mapa saem. Passa ao estado
	 * seguinte. Quando nenhum atende, nada muda e a exceção leva as_mensagem.
	 */
	protected void BitsFiltrar( BitsCondicao ao_condicao, String as_mensagem ) throws DalbeTorConfiguracaoPesquisarException
	{
		final ArrayList<int[]> lo_bits = new ArrayList<int[]>();
		for ( int[] ln_bits : io_estado.in_bits_index )
			if ( ao_condicao.Atender( LinhasGet()[ ln_bits[ 0 ] ], BitsGet( ln_bits ), FluxoGet( ln_bits ) ) )
				lo_bits.add( ln_bits );
		// Likewise, nothing changes before the exception.
		if ( lo_bits.isEmpty() )
			throw new DalbeTorConfiguracaoPesquisarException( as_mensagem );
		// lo_bits is not empty here, so BitsIndexSet does not throw.
		BitsIndexSet( lo_bits );
		EstadoProximoIr();
	}

	/**
	 * Mantém só os parâmetros que atendem à condição. Uma rede que tinha parâmetros e ficou sem nenhum sai (com
	 * os seus mapas). Passa ao estado seguinte. Quando nenhum parâmetro atende, nada muda e a exceção leva
	 * as_mensagem; sem parâmetros habilitados, nada é filtrado.
	 */
	protected void ParametrosFiltrar( ParametroCondicao ao_condicao, String as_mensagem ) throws DalbeTorConfiguracaoPesquisarException
	{
		// Returns without saving a state, unlike the filtering path, so callers that number states
		// cannot count on one state per call.
		if ( io_estado.in_parametro_index.length == 0 )
			return;
		final ArrayList<int[]> lo_parametros = new ArrayList<int[]>();
		final Set<Integer> lo_redes_antes = new LinkedHashSet<Integer>();
		final Set<Integer> lo_redes_depois = new LinkedHashSet<Integer>();
		for ( int[] ln_parametro : io_estado.in_parametro_index )
		{
			// Networks that have at least one parameter now. The others are not constrained by
			// this filter.
			lo_redes_antes.add( ln_parametro[ 0 ] );
			if ( ao_condicao.Atender( LinhasGet()[ ln_parametro[ 0 ] ], ParametroGet( ln_parametro ) ) )
			{
				lo_parametros.add( ln_parametro );
				lo_redes_depois.add( ln_parametro[ 0 ] );
			}
		}
		if ( lo_parametros.isEmpty() )
			throw new DalbeTorConfiguracaoPesquisarException( as_mensagem );

		final ArrayList<Integer> lo_redes = new ArrayList<Integer>();
		for ( int ln_rede : io_estado.in_rede_index )
			if ( ! lo_redes_antes.contains( ln_rede ) || lo_redes_depois.contains( ln_rede ) )
				lo_redes.add( ln_rede );
		// Set before RedeIndexSet, which then filters this new list by the remaining networks.
		io_estado.in_parametro_index = lo_parametros.toArray( new int[ 0 ][] );
		RedeIndexSet( lo_redes );
		EstadoProximoIr();
	}

	/**
	 * Estreita pelos fluxos que coletam (ab_coletado) ou não coletam o campo as_campo do fluxo. Um campo não
	 * coletado só estreita quando algum fluxo dispensa o campo; um campo coletado sem fluxo que o colete recusa o
	 * valor com as_mensagem.
	 */
	protected void FluxoCampoFiltrar( final String as_campo, final boolean ab_coletado, String as_mensagem ) throws DalbeTorConfiguracaoPesquisarException
	{
		final BitsCondicao lo_condicao = ( ao_linha, ao_bits, ao_fluxo ) -> FluxoCampoColetar( ao_fluxo, as_campo ) == ab_coletado;
		// For a field that is not collected: when every flow collects it, nothing is narrowed and
		// no state is saved. For a collected field, BitsFiltrar throws when no flow collects it.
		if ( ! ab_coletado && ! BitsExiste( lo_condicao ) )
			return;
		BitsFiltrar( lo_condicao, as_mensagem );
	}

	/** Algum fluxo habilitado coleta o campo as_campo. */
	protected boolean FluxoCampoColetaVerificar( final String as_campo )
	{
		return BitsExiste( ( ao_linha, ao_bits, ao_fluxo ) -> FluxoCampoColetar( ao_fluxo, as_campo ) );
	}

	/** Todos os fluxos habilitados coletam o campo as_campo. */
	protected boolean FluxoCampoObrigatorioVerificar( final String as_campo )
	{
		return BitsTodos( ( ao_linha, ao_bits, ao_fluxo ) -> FluxoCampoColetar( ao_fluxo, as_campo ) );
	}

	/**
	 * O fluxo coleta o campo de nome as_campo (o nome do elemento na definição do fluxo, como em
	 * DalbeTorClientUtil.FluxosGerar). Campo que o fluxo não declara não é coletado.
	 */
	protected static boolean FluxoCampoColetar( DalbeTorValorLojaBitsConfiguracao.Fluxo ao_fluxo, String as_campo )
	{
		final DalbeTorValorLojaBitsConfiguracao.Fluxo.Campo lo_campo = FluxoCampoGet( ao_fluxo, as_campo );
		// A declared field counts only with ib_collect set.
		return lo_campo != null && lo_campo.ib_collect;
	}

	/** O campo as_campo do fluxo; null quando o fluxo não o declara. */
	protected static DalbeTorValorLojaBitsConfiguracao.Fluxo.Campo FluxoCampoGet( DalbeTorValorLojaBitsConfiguracao.Fluxo ao_fluxo, String as_campo )
	{
		final Object lo_campo = ValorGet( ao_fluxo, as_campo );
		// instanceof is false for null, so a missing field or one of another type gives null.
		return ( lo_campo instanceof DalbeTorValorLojaBitsConfiguracao.Fluxo.Campo ) ? ( DalbeTorValorLojaBitsConfiguracao.Fluxo.Campo ) lo_campo : null;
	}

	/**
	 * Valor do campo público as_campo de uma linha da configuração, lido pelo nome como fazem lib.xml e
	 * FluxosGerar; null quando a linha é null ou não tem o campo (a opção não está configurada).
	 */
	protected static Object ValorGet( Object ao_linha, String as_campo )
	{
		if ( ao_linha == null )
			return null;
		try
		{
			// getField finds public fields only, inherited ones included, by exact case-sensitive
			// name. Anything else ends in NoSuchFieldException and null.
			final Field lo_field = ao_linha.getClass().getField( as_campo );
			return lo_field.get( ao_linha );
		}
		catch ( NoSuchFieldException | IllegalAccessException ex )
		{
			return null;
		}
	}

	/** O campo as_campo da linha como número; null quando ausente ou não numérico. */
	protected static BigDecimal NumeroGet( Object ao_linha, String as_campo )
	{
		final Object lo_valor = ValorGet( ao_linha, as_campo );
		if ( lo_valor instanceof BigDecimal )
			return ( BigDecimal ) lo_valor;
		// Goes through toString, so a Double 0.1 becomes exactly 0.1 instead of its binary
		// expansion.
		if ( lo_valor instanceof Number )
			return new BigDecimal( lo_valor.toString() );
		if ( lo_valor instanceof String )
		{
			try
			{
				// Trimmed: " 12.50 " gives 12.50, while "12,50" or "" gives null.
				return new BigDecimal( ( ( String ) lo_valor ).trim() );
			}
			catch ( NumberFormatException ex )
			{
				return null;
			}
		}
		return null;
	}

	/** O campo as_campo da linha como Boolean; null quando ausente. */
	protected static Boolean BooleanGet( Object ao_linha, String as_campo )
	{
		final Object lo_valor = ValorGet( ao_linha, as_campo );
		if ( lo_valor instanceof Boolean )
			return ( Boolean ) lo_valor;
		if ( lo_valor instanceof String )
			return Boolean.valueOf( ( ( String ) lo_valor ).trim() );
		return null;
	}

	/** O campo as_campo da linha como texto; null quando ausente. */
	protected static String TextoGet( Object ao_linha, String as_campo )
	{
		final Object lo_valor = ValorGet( ao_linha, as_campo );
		// Any non-null value, of any type, is converted through its toString.
		return lo_valor == null ? null : lo_valor.toString();
	}

	/** Textos iguais, sem diferenciar maiúsculas; null só é igual a null. */
	protected static boolean Igual( String as_1, String as_2 )
	{
		return as_1 == null ? as_2 == null : as_1.equalsIgnoreCase( as_2 );
	}

	/** A opção da linha aceita o valor: opção não configurada (null) aceita qualquer valor. */
	protected static boolean Aceita( String as_opcao, String as_valor )
	{
		// A null value also accepts. No trimming is done, so " A" does not accept "A".
		return as_opcao == null || as_valor == null || as_opcao.equalsIgnoreCase( as_valor );
	}

	//==============================================================================================================

	/**
	 * Recusa de um valor pela configuração: nenhuma linha habilitada aceita o valor, ou não há linha para
	 * continuar a transação. A mensagem é a do campo.
	 */
	public static class DalbeTorConfiguracaoPesquisarException extends DalbeTorProcessamentoException
	{
		private static final long serialVersionUID = -6059134786421395770L;

		public DalbeTorConfiguracaoPesquisarException( String as_message )
		{
			super( as_message );
		}

		public DalbeTorConfiguracaoPesquisarException( String as_message, Throwable ao_throwable )
		{
			super( as_message, ao_throwable );
		}

		public DalbeTorConfiguracaoPesquisarException( Throwable ao_throwable )
		{
			super( ao_throwable );
		}
	}

	/**
	 * Um estado da pesquisa: os três conjuntos de índices. Quando vem de StateGet, leva também a pilha de estados
	 * salvos.
	 */
	public static class DalbeTorConfiguracaoPesquisarState implements Serializable
	{
		private static final long serialVersionUID = 7415583340290164382L;

		int[] in_rede_index = new int[ 0 ];

		int[][] in_parametro_index = new int[ 0 ][];

		int[][] in_bits_index = new int[ 0 ][];

		/**
		 * Set only on the object StateGet returns. Copiar does not carry it.
		 */
		ArrayList<DalbeTorConfiguracaoPesquisarState> io_pilha;

		/** Cópia da transação corrente quando vem do StateGet do DalbeTorConfiguracaoClient (null nas outras pesquisas). */
		DalbeTorTransacao io_transacao;

		DalbeTorConfiguracaoPesquisarState()
		{
		}

		/** Cópia dos conjuntos (sem a pilha). Os índices não são alterados depois de criados. */
		DalbeTorConfiguracaoPesquisarState Copiar()
		{
			final DalbeTorConfiguracaoPesquisarState lo_copia = new DalbeTorConfiguracaoPesquisarState();
			// Only the outer arrays are cloned; the inner int[] are shared with the original.
			// io_transacao is not copied either.
			lo_copia.in_rede_index = in_rede_index.clone();
			lo_copia.in_parametro_index = in_parametro_index.clone();
			lo_copia.in_bits_index = in_bits_index.clone();
			return lo_copia;
		}
	}
}
