/*
 * Keeps a record of transaction legs in a shared DalbeTorUtil.TransactionResolve and writes it to
 * a file after each record. io_respostas maps a "leg;client sequence" key to a semicolon-joined
 * line of timestamp, sequence, type, NSU, value and response. io_datas lists those keys under the
 * yyyyMMdd day they were written, and LogCleaner uses it to drop keys from days before a seven-day
 * cutoff. LogLastTransactionRecorder reads back the newest line for leg 1 transactions, and
 * LogStatusGet looks up a leg 3 line by sequence number.
 */
package dalbetor.client.graphic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import lib.VeSUtil;
import lib.file.VBIFile;
import lib.type.VBIDatetime;
import lib.type.VeSInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.DalbeTorUtil;
import dalbetor.structure.DalbeTorTransacao;

public class VSPagueClientLog
{
	private static final Logger					LOGGER					= LoggerFactory.getLogger( VSPagueClientLog.class );
	
	private DalbeTorClient					io_client;
	/**
	 * Shared by every method here; LogRecorder and LogCleaner lock on it, and
	 * TransactionResolveSet can swap it for another instance.
	 */
	private DalbeTorUtil.TransactionResolve	io_transaction_resolve;

	public VSPagueClientLog( DalbeTorClient ao_client )
	{
		io_client = ao_client;		
		io_transaction_resolve = new DalbeTorUtil.TransactionResolve();
	}

	public final void LogRecorder( DalbeTorTransacao ao_transaction )
	{
		// Legs without a number are neither logged nor stored, so no stored key starts with
		// "null".
		if ( ao_transaction.in_perna == null )
			return;
		
		try
		{
			// Holding the lock keeps the four log lines of one call together with its map update,
			// relative to other code that locks the same object.
			synchronized( io_transaction_resolve )
			{
				String instanceId = io_client.getClientId();
				LOGGER.info(String.format("%s: %s", instanceId, "======== ALIMENTANDO O LOG ========"));
				LOGGER.info(String.format("%s: %s%s%s", instanceId, ao_transaction.in_perna, ";", ao_transaction.in_sequencial_client));
				LOGGER.info(String.format("%s: %s%s%s%s%s%s%s%s%s%s%s", instanceId, new VBIDatetime().toString("dd/MM/yyyy HH:mm:ss"), ";", ao_transaction.in_sequencial, ";", ao_transaction.is_tipo, ";", ao_transaction.in_nsu, ";", ao_transaction.in_valor, ";", ao_transaction.is_resposta));
				LOGGER.info(String.format("%s: %s", instanceId, "===================================="));
				// A repeated leg and client sequence overwrites the earlier line. The value starts
				// with the fixed-width "dd/MM/yyyy HH:mm:ss" stamp, and LogLastTransactionRecorder
				// depends on its character positions; a null field becomes the text "null".
				io_transaction_resolve.io_respostas.put( ao_transaction.in_perna + ";" + ao_transaction.in_sequencial_client, new VBIDatetime().toString( "dd/MM/yyyy HH:mm:ss" ) + ";" + ao_transaction.in_sequencial + ";" + ao_transaction.is_tipo + ";" + ao_transaction.in_nsu + ";" + ao_transaction.in_valor + ";" + ao_transaction.is_resposta );
			}
			
			String		ls_date	= new VBIDatetime().toString( "yyyyMMdd" );
			
			if ( !io_transaction_resolve.io_datas.containsKey( ls_date ) )
				io_transaction_resolve.io_datas.put( ls_date, new ArrayList<String>() );
			
			// Stores the same key used in io_respostas so LogCleaner can remove it later
			if ( ao_transaction.in_perna != null && ao_transaction.in_sequencial_client != null )
				io_transaction_resolve.io_datas.get( ls_date ).add( ao_transaction.in_perna + ";" + ao_transaction.in_sequencial_client );
			
			// Expired entries are pruned before the write, so the saved file holds only the
			// retained days.
			LogCleaner();
			
			// The whole structure is written each time; any failure here or above is printed and
			// not passed to the caller.
			VBIFile.ObjectToFile( io_client.NomeArquivoLogCriar(), io_transaction_resolve, true );
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}
	
	public final void LogLastTransactionRecorder( DalbeTorTransacao ao_transaction )
	{
		// Only leg 1 gets the pending-transaction fields, and each call replaces them with fresh
		// one-element arrays.
		if ( ao_transaction.in_perna != null && ao_transaction.in_perna.compareTo( 1L ) == 0 )
		{
			ao_transaction.in_transacao_pendente_dalbetor_codigo		= new VeSInteger[1];
			ao_transaction.is_transacao_pendente_transacao_resposta	= new String[1];
			ao_transaction.in_transacao_pendente_perna				= new VeSInteger[1];
			
			if ( io_transaction_resolve.io_respostas != null && io_transaction_resolve.io_respostas.size() > 0 )
			{
				SortedMap<String, String>		lo_smp_reverso	= new TreeMap<String, String>();
				
				for ( String ls_chave : io_transaction_resolve.io_respostas.keySet() )
				{
					String	ls_resp	= io_transaction_resolve.io_respostas.get( ls_chave );
					// The new key is the stamp rebuilt as yyyyMMdd, followed by substring(10),
					// which is " HH:mm:ss;seq;type;nsu;value;response". String order then equals
					// time order, so lastKey() is the newest line. Lines whose rebuilt text is
					// identical collapse into one.
					lo_smp_reverso.put( ls_resp.substring( 6, 10 ) + ls_resp.substring( 3, 5 ) + ls_resp.substring( 0, 2 ) + ls_resp.substring( 10 ), ls_chave );
				}

				String[]					ls_valor			= lo_smp_reverso.lastKey().split( ";" );
				
				// Field 1 is the transaction sequence; the literal "null" comes from concatenating
				// a null sequence in LogRecorder.
				ao_transaction.in_transacao_pendente_dalbetor_codigo[0]	= "null".equals( ls_valor[1] ) ? null : new VeSInteger( ls_valor[1] );
				ao_transaction.is_transacao_pendente_transacao_resposta[0]	= ls_valor[ls_valor.length-1];
				
				Set 										lo_conjunto		= lo_smp_reverso.entrySet();
				Iterator 									lo_iterator		= lo_conjunto.iterator();
				String									ls_perna			= null;
				
				// The loop leaves ls_perna holding the leg taken from the original key of the
				// last, newest entry, which is the same entry read above.
				while ( lo_iterator.hasNext() )
				{
					Map.Entry<String, String>	lo_entrada	= ( Map.Entry<String, String> )lo_iterator.next();
					
					ls_perna	= lo_entrada.getValue().split( ";" )[0];
				}
				
				ao_transaction.in_transacao_pendente_perna[0]				= new VeSInteger( ls_perna );
			}
			else
			{
				// With no history, all three pending fields are set to null.
				ao_transaction.in_transacao_pendente_dalbetor_codigo[0]	= null;
				ao_transaction.is_transacao_pendente_transacao_resposta[0]	= null;
				ao_transaction.in_transacao_pendente_perna[0]				= null;
			}
		}
	}
	
	@SuppressWarnings( "unchecked" )
	private final void LogCleaner()
	{
		if ( io_transaction_resolve.io_datas == null || io_transaction_resolve.io_datas.isEmpty() )
			return;

		Calendar	lo_limite	= Calendar.getInstance();
		// The cutoff is today minus seven days, and days strictly before it are removed, so the
		// cutoff day and the seven after it survive. Both sides are yyyyMMdd digits, so comparing
		// them as integers orders them by date.
		lo_limite.add( Calendar.DAY_OF_MONTH, -7 );
		String 	ls_date		= new SimpleDateFormat( "yyyyMMdd" ).format( lo_limite.getTime() );
		Iterator	lo_dates;
		String 	ls_old_date;
		ArrayList	lo_arl_key;
		int 		ln_1;
		
		synchronized( io_transaction_resolve )
		{
			lo_dates = io_transaction_resolve.io_datas.keySet().iterator(); 
			
			while ( lo_dates.hasNext() )
			{
				ls_old_date = lo_dates.next().toString();
				
				if ( Integer.parseInt( ls_old_date ) < Integer.parseInt( ls_date ) )
				{
					lo_arl_key = io_transaction_resolve.io_datas.get( ls_old_date );
					
					// Removes every key listed for the expired day from io_respostas.
					for ( ln_1 = 0 ; ln_1 < lo_arl_key.size() ; )
						io_transaction_resolve.io_respostas.remove( lo_arl_key.get( ln_1++ ) );
				
					// Removing through the iterator lets the map shrink during the loop.
					lo_dates.remove();
				}
			}
		}
	}
	
	public final String LogStatusGet( VeSInteger ao_sequencial )
	{
		// Scans entries in the map's own iteration order and stops at the first match.
		Iterator				lo_itr_conjunto_chave	= io_transaction_resolve.io_respostas.entrySet().iterator();
		Map.Entry<String,String>	lo_etr_dados;
		String[]				ls_valor;
		String[]				ls_chave;
		String 				ls_resposta			= null;
		
		while ( lo_itr_conjunto_chave.hasNext() )
		{
			lo_etr_dados	= ( Map.Entry<String,String> )lo_itr_conjunto_chave.next();
			ls_valor		= lo_etr_dados.getValue().split( ";" );
			ls_chave		= lo_etr_dados.getKey().split( ";" );
			
			// A match needs three things: the value's sequence field passes VeSUtil.Decimal before
			// it is parsed, it equals ao_sequencial, and the key's leg part is "3".
			if ( VeSUtil.Decimal( ls_valor[1] ) && ao_sequencial.compareTo( new VeSInteger( ls_valor[1] ) ) == 0 && "3".equals( ls_chave[0] ) )
			{
				// Responses in the OK group give "000" and anything else gives "078"; with no
				// match the result stays null.
				ls_resposta = !DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains( ls_valor[ls_valor.length-1] ) ? "078" : "000";
				break;
			}
		}
		
		return ls_resposta;
	}
	
	public final void TransactionResolveSet( DalbeTorUtil.TransactionResolve ao_transaction_resolve )
	{
		io_transaction_resolve = ao_transaction_resolve;
	}
	
	public final DalbeTorUtil.TransactionResolve TransactionResolveGet()
	{
		return io_transaction_resolve;
	}
}
