package stub;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lib.VeSUtil;

/**
 * 3DES e a chave inicial DUKPT (IPEK, ANSI X9.24) usados pelos stand-ins do PIN-pad e do V$PagueServer: o bloco de
 * senha e a injeção de chave (o servidor deriva a IPEK da sua BDK e a entrega cifrada com a chave de transporte do
 * PIN-pad; o PIN-pad a decifra e confere o KCV).
 */
final class Dukpt
{
	private Dukpt()
	{
	}

	/** 3DES ECB (dados em múltiplos de 8 bytes) com a chave dupla de 16 bytes. */
	static byte[] Des3( byte[] ah_chave, byte[] ah_dados, boolean ab_cifrar ) throws GeneralSecurityException
	{
		byte[] lh_chave = new byte[ 24 ];
		for ( int ln_1 = 0; ln_1 < 24; ln_1++ )
			lh_chave[ ln_1 ] = ah_chave[ ln_1 % 16 ];
		Cipher lo_3des = Cipher.getInstance( "DESede/ECB/NoPadding" );
		lo_3des.init( ab_cifrar ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec( lh_chave, "DESede" ) );
		return lo_3des.doFinal( ah_dados );
	}

	/**
	 * IPEK do KSN (hexadecimal, 10 bytes): os 8 primeiros bytes do KSN com o contador zerado, cifrados com a BDK (metade
	 * esquerda) e com a BDK ^ C0C0C0C000000000C0C0C0C000000000 (metade direita).
	 */
	static byte[] Ipek( String as_bdk, String as_ksn ) throws GeneralSecurityException
	{
		byte[] lh_bdk = VeSUtil.HexaToByte( as_bdk ), lh_ksn = Arrays.copyOf( VeSUtil.HexaToByte( as_ksn ), 8 ), lh_bdk_variante = lh_bdk.clone();
		lh_ksn[ 7 ] &= ( byte ) 0xE0;
		for ( int ln_1 : new int[] { 0, 1, 2, 3, 8, 9, 10, 11 } )
			lh_bdk_variante[ ln_1 ] ^= ( byte ) 0xC0;
		byte[] lh_ipek = Arrays.copyOf( Des3( lh_bdk, lh_ksn, true ), 16 );
		System.arraycopy( Des3( lh_bdk_variante, lh_ksn, true ), 0, lh_ipek, 8, 8 );
		return lh_ipek;
	}

	/** KCV da chave: os 3 primeiros bytes (hexadecimal) de zeros cifrados com ela. */
	static String Kcv( byte[] ah_chave ) throws GeneralSecurityException
	{
		return VeSUtil.ByteToHexa( Des3( ah_chave, new byte[ 8 ], true ) ).substring( 0, 6 ).toUpperCase();
	}
}
