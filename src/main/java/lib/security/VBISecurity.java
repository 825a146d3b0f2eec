package lib.security;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Criptografia (AES, 3DES) e resumos (MD5, SHA-1) usados pelo cliente, sobre javax.crypto / java.security.
 */
public final class VBISecurity
{
	/** Modo de operação da cifra de bloco. Em CBC o vetor de inicialização é de zeros. */
	public enum CIPHER_MODE { ECB, CBC }

	/** Preenchimento do último bloco, com os nomes do JCE. */
	public enum PADDING { NoPadding, PKCS5Padding }

	/**
	 * Only static helpers, so there are no instances.
	 */
	private VBISecurity()
	{
	}

	/**
	 * SHA-1 (20 bytes) de um buffer.
	 */
	public static byte[] SHA1Compute( byte[] ah_buffer ) throws VBISecurityException
	{
		try
		{
			// Each call gets its own MessageDigest. Concurrent callers never share digest state.
			return MessageDigest.getInstance( "SHA-1" ).digest( ah_buffer );
		}
		catch ( GeneralSecurityException ex )
		{
			throw new VBISecurityException( "SHA-1 indisponível: " + ex.getMessage(), ex );
		}
	}

	/**
	 * MD5 (16 bytes) do conteúdo do arquivo as_filename.
	 */
	public static byte[] MD5Compute( String as_filename ) throws VBISecurityException
	{
		try ( InputStream lo_input = Files.newInputStream( Paths.get( as_filename ) ) )
		{
			MessageDigest lo_digest = MessageDigest.getInstance( "MD5" );
			// The file is read in 16 KiB chunks, so its size does not bound memory.
			byte[] lh_buffer = new byte[ 16384 ];
			int ln_lido;
			// read returns -1 at end of file and never 0 for a non-empty buffer. So the loop stops
			// only at the end.
			while ( ( ln_lido = lo_input.read( lh_buffer ) ) > 0 )
				lo_digest.update( lh_buffer, 0, ln_lido );
			return lo_digest.digest();
		}
		catch ( IOException | GeneralSecurityException ex )
		{
			throw new VBISecurityException( "Falha ao calcular o MD5 de " + as_filename + ": " + ex.getMessage(), ex );
		}
	}

	/**
	 * AES/ECB/PKCS5Padding; a chave tem 16, 24 ou 32 bytes. Inverso: AESDecrypt.
	 */
	public static byte[] AESEncrypt( byte[] ah_key, byte[] ah_buffer ) throws VBISecurityException
	{
		// PKCS5 always pads, so the output is rounded up to the next 16-byte block. For example,
		// 20 bytes become 32 and 16 bytes become 32.
		return Cifrar( Cipher.ENCRYPT_MODE, "AES", new SecretKeySpec( ah_key, "AES" ), ah_buffer, CIPHER_MODE.ECB, PADDING.PKCS5Padding );
	}

	/**
	 * Inverso de AESEncrypt (usado para abrir os campos de cartão criptografados da transação).
	 */
	public static byte[] AESDecrypt( byte[] ah_key, byte[] ah_buffer ) throws VBISecurityException
	{
		// The input must be a multiple of 16 bytes with valid padding. Otherwise doFinal fails and
		// a VBISecurityException is thrown.
		return Cifrar( Cipher.DECRYPT_MODE, "AES", new SecretKeySpec( ah_key, "AES" ), ah_buffer, CIPHER_MODE.ECB, PADDING.PKCS5Padding );
	}

	/**
	 * 3DES em ECB sem preenchimento (bloco de 8 bytes, como o PIN block vindo do PIN-pad).
	 */
	public static byte[] TripleDESDecrypt( byte[] ah_key, byte[] ah_buffer ) throws VBISecurityException
	{
		// With NoPadding the buffer length must be a multiple of 8 bytes.
		return TripleDESDecrypt( ah_key, ah_buffer, CIPHER_MODE.ECB, PADDING.NoPadding );
	}

	/**
	 * 3DES (DESede) no modo e preenchimento dados; chave de 8 (K1K1K1), 16 (K1K2K1) ou 24 bytes.
	 */
	public static byte[] TripleDESDecrypt( byte[] ah_key, byte[] ah_buffer, CIPHER_MODE ae_mode, PADDING ae_padding ) throws VBISecurityException
	{
		return Cifrar( Cipher.DECRYPT_MODE, "DESede", new SecretKeySpec( TripleDESKeyGet( ah_key ), "DESede" ), ah_buffer, ae_mode, ae_padding );
	}

	/**
	 * Chave DESede de 24 bytes a partir de uma chave simples, dupla ou tripla.
	 */
	private static byte[] TripleDESKeyGet( byte[] ah_key ) throws VBISecurityException
	{
		// Any other length is rejected before the key is built.
		if ( ah_key == null || ( ah_key.length != 8 && ah_key.length != 16 && ah_key.length != 24 ) )
			throw new VBISecurityException( "Chave 3DES deve ter 8, 16 ou 24 bytes" );

		// Repeats the key cyclically up to 24 bytes. K1 (8 bytes) becomes K1K1K1, K1K2 (16 bytes)
		// becomes K1K2K1, and 24 bytes stay unchanged.
		byte[] lh_key = new byte[ 24 ];
		for ( int ln_1 = 0; ln_1 < 24; ln_1++ )
			lh_key[ ln_1 ] = ah_key[ ln_1 % ah_key.length ];
		return lh_key;
	}

	private static byte[] Cifrar( int an_operacao, String as_algoritmo, SecretKeySpec ao_key, byte[] ah_buffer, CIPHER_MODE ae_mode, PADDING ae_padding ) throws VBISecurityException
	{
		try
		{
			// The enum names go into the transformation as written, for example
			// "DESede/ECB/NoPadding". They must stay equal to the JCE names.
			Cipher lo_cipher = Cipher.getInstance( as_algoritmo + "/" + ae_mode.name() + "/" + ae_padding.name() );
			// CBC needs an IV. A zero IV of one block is used (16 bytes for AES, 8 for DESede), so
			// the other side must also use zeros.
			if ( ae_mode == CIPHER_MODE.CBC )
				lo_cipher.init( an_operacao, ao_key, new IvParameterSpec( new byte[ lo_cipher.getBlockSize() ] ) );
			else
				lo_cipher.init( an_operacao, ao_key );
			return lo_cipher.doFinal( ah_buffer );
		}
		catch ( GeneralSecurityException ex )
		{
			// Every JCE failure is wrapped with its cause kept: unknown algorithm, bad key, bad
			// length or bad padding.
			throw new VBISecurityException( as_algoritmo + " " + ae_mode + "/" + ae_padding + ": " + ex.getMessage(), ex );
		}
	}
}
