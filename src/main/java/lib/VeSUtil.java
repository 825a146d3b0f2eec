package lib;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Random;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.type.VeSNumber;

import org.apache.commons.codec.binary.Base64;

/**
 * Classe com funcionalidades diversas que não se enquadram em outra classe
 * especialista
 * ESCOPO:
 * Concentrar funcionalidades genéricas para o uso de aplicativos Java.
 * 
 * OBJETO COM STATE MACHINE? Não
 */
public final class VeSUtil {
  //Tamanho máximo em bytes que cada tipo de dado assumem
  //Os tamanhos são calculados na execução da JVM
  public static final int BYTE_LENGTH;
  public static final int SHORT_LENGTH;
  public static final int INTEGER_LENGTH;
  public static final int LONG_LENGTH;
  
  //Tabelas de conversão (lookup) entre ASCII e EBCDIC
  private static final byte[] ASCII_TO_EBCDIC;
  private static final byte[] EBCDIC_TO_ASCII;
  
  static {
    int divide;
    long divideLong;
    
    int tempLength = 0;
    for(divide = Byte.MAX_VALUE; divide > 0; divide >>= 8)
      tempLength++;
    
    BYTE_LENGTH = tempLength;
    
    tempLength = 0;
    for(divide = Short.MAX_VALUE; divide > 0; divide >>= 8)
      tempLength++;
    
    SHORT_LENGTH = tempLength;
    
    tempLength = 0;
    for(divide = Integer.MAX_VALUE; divide > 0; divide >>= 8)
      tempLength++;
    
    INTEGER_LENGTH = tempLength;
    
    tempLength = 0;
    for(divideLong = Long.MAX_VALUE; divideLong > 0; divideLong >>= 8)
      tempLength++;
    
    LONG_LENGTH = tempLength;
    
    byte[] asciiToEbcdic = new byte[256];
    asciiToEbcdic[1] = 1; asciiToEbcdic[2] = 2; asciiToEbcdic[3] = 3; asciiToEbcdic[4] = 55;
    asciiToEbcdic[5] = 45; asciiToEbcdic[6] = 46; asciiToEbcdic[7] = 47; asciiToEbcdic[8] = 22;
    asciiToEbcdic[9] = 5; asciiToEbcdic[10] = 37; asciiToEbcdic[11] = 11; asciiToEbcdic[12] = 12;
    asciiToEbcdic[13] = 13; asciiToEbcdic[14] = 14; asciiToEbcdic[15] = 15; asciiToEbcdic[16] = 16;
    asciiToEbcdic[17] = 17; asciiToEbcdic[18] = 18; asciiToEbcdic[21] = 61; asciiToEbcdic[22] = 50;
    asciiToEbcdic[23] = 38; asciiToEbcdic[24] = 24; asciiToEbcdic[25] = 25; asciiToEbcdic[26] = 63;
    asciiToEbcdic[27] = 39; asciiToEbcdic[28] = 28; asciiToEbcdic[29] = 29; asciiToEbcdic[30] = 30;
    asciiToEbcdic[31] = 31; asciiToEbcdic[32] = 64; asciiToEbcdic[33] = 90; asciiToEbcdic[34] = 127;
    asciiToEbcdic[35] = 123; asciiToEbcdic[36] = 91; asciiToEbcdic[37] = 108; asciiToEbcdic[38] = 80;
    asciiToEbcdic[39] = 125; asciiToEbcdic[40] = 77; asciiToEbcdic[41] = 93; asciiToEbcdic[42] = 92;
    asciiToEbcdic[43] = 78; asciiToEbcdic[44] = 107; asciiToEbcdic[45] = 96; asciiToEbcdic[46] = 75;
    asciiToEbcdic[47] = 97; asciiToEbcdic[48] = -16; asciiToEbcdic[49] = -15; asciiToEbcdic[50] = -14;
    asciiToEbcdic[51] = -13; asciiToEbcdic[52] = -12; asciiToEbcdic[53] = -11; asciiToEbcdic[54] = -10;
    asciiToEbcdic[55] = -9; asciiToEbcdic[56] = -8; asciiToEbcdic[57] = -7; asciiToEbcdic[58] = 122;
    asciiToEbcdic[59] = 94; asciiToEbcdic[60] = 76; asciiToEbcdic[61] = 126; asciiToEbcdic[62] = 110;
    asciiToEbcdic[63] = 111; asciiToEbcdic[64] = 124; asciiToEbcdic[65] = -63; asciiToEbcdic[66] = -62;
    asciiToEbcdic[67] = -61; asciiToEbcdic[68] = -60; asciiToEbcdic[69] = -59; asciiToEbcdic[70] = -58;
    asciiToEbcdic[71] = -57; asciiToEbcdic[72] = -56; asciiToEbcdic[73] = -55; asciiToEbcdic[74] = -47;
    asciiToEbcdic[75] = -46; asciiToEbcdic[76] = -45; asciiToEbcdic[77] = -44; asciiToEbcdic[78] = -43;
    asciiToEbcdic[79] = -42; asciiToEbcdic[80] = -41; asciiToEbcdic[81] = -40; asciiToEbcdic[82] = -39;
    asciiToEbcdic[83] = -30; asciiToEbcdic[84] = -29; asciiToEbcdic[85] = -28; asciiToEbcdic[86] = -27;
    asciiToEbcdic[87] = -26; asciiToEbcdic[88] = -25; asciiToEbcdic[89] = -24; asciiToEbcdic[90] = -23;
    asciiToEbcdic[91] = -83; asciiToEbcdic[92] = 121; asciiToEbcdic[93] = -67; asciiToEbcdic[94] = 95;
    asciiToEbcdic[95] = 109; asciiToEbcdic[97] = -127; asciiToEbcdic[98] = -126; asciiToEbcdic[99] = -125;
    asciiToEbcdic[100] = -124; asciiToEbcdic[101] = -123; asciiToEbcdic[102] = -122; asciiToEbcdic[103] = -121;
    asciiToEbcdic[104] = -120; asciiToEbcdic[105] = -119; asciiToEbcdic[106] = -111; asciiToEbcdic[107] = -110;
    asciiToEbcdic[108] = -109; asciiToEbcdic[109] = -108; asciiToEbcdic[110] = -107; asciiToEbcdic[111] = -106;
    asciiToEbcdic[112] = -105; asciiToEbcdic[113] = -104; asciiToEbcdic[114] = -103; asciiToEbcdic[115] = -94;
    asciiToEbcdic[116] = -93; asciiToEbcdic[117] = -92; asciiToEbcdic[118] = -91; asciiToEbcdic[119] = -90;
    asciiToEbcdic[120] = -89; asciiToEbcdic[121] = -88; asciiToEbcdic[122] = -87; asciiToEbcdic[123] = -117;
    asciiToEbcdic[124] = 106; asciiToEbcdic[125] = -101; asciiToEbcdic[126] = -95; asciiToEbcdic[127] = 7;
    
    ASCII_TO_EBCDIC = asciiToEbcdic;
    
    byte[] ebcdicToAscii = new byte[256];
    ebcdicToAscii[1] = 1; ebcdicToAscii[2] = 2; ebcdicToAscii[3] = 3; ebcdicToAscii[5] = 9;
    ebcdicToAscii[7] = 127; ebcdicToAscii[11] = 11; ebcdicToAscii[12] = 12; ebcdicToAscii[13] = 13;
    ebcdicToAscii[14] = 14; ebcdicToAscii[15] = 15; ebcdicToAscii[16] = 16; ebcdicToAscii[17] = 17;
    ebcdicToAscii[18] = 18; ebcdicToAscii[22] = 8; ebcdicToAscii[24] = 24; ebcdicToAscii[25] = 25;
    ebcdicToAscii[28] = 28; ebcdicToAscii[29] = 29; ebcdicToAscii[30] = 30; ebcdicToAscii[31] = 31;
    ebcdicToAscii[37] = 10; ebcdicToAscii[38] = 23; ebcdicToAscii[39] = 27; ebcdicToAscii[45] = 5;
    ebcdicToAscii[46] = 6; ebcdicToAscii[47] = 7; ebcdicToAscii[50] = 22; ebcdicToAscii[55] = 4;
    ebcdicToAscii[61] = 21; ebcdicToAscii[63] = 26; ebcdicToAscii[64] = 32; ebcdicToAscii[75] = 46;
    ebcdicToAscii[76] = 60; ebcdicToAscii[77] = 40; ebcdicToAscii[78] = 43; ebcdicToAscii[80] = 38;
    ebcdicToAscii[90] = 33; ebcdicToAscii[91] = 36; ebcdicToAscii[92] = 42; ebcdicToAscii[93] = 41;
    ebcdicToAscii[94] = 59; ebcdicToAscii[95] = 94; ebcdicToAscii[96] = 45; ebcdicToAscii[97] = 47;
    ebcdicToAscii[106] = 124; ebcdicToAscii[107] = 44; ebcdicToAscii[108] = 37; ebcdicToAscii[109] = 95;
    ebcdicToAscii[110] = 62; ebcdicToAscii[111] = 63; ebcdicToAscii[121] = 92; ebcdicToAscii[122] = 58;
    ebcdicToAscii[123] = 35; ebcdicToAscii[124] = 64; ebcdicToAscii[125] = 39; ebcdicToAscii[126] = 61;
    ebcdicToAscii[127] = 7; ebcdicToAscii[129] = 97; ebcdicToAscii[130] = 98; ebcdicToAscii[131] = 99;
    ebcdicToAscii[132] = 100; ebcdicToAscii[133] = 101; ebcdicToAscii[134] = 102; ebcdicToAscii[135] = 103;
    ebcdicToAscii[136] = 104; ebcdicToAscii[137] = 105; ebcdicToAscii[145] = 106; ebcdicToAscii[146] = 107;
    ebcdicToAscii[147] = 108; ebcdicToAscii[148] = 109; ebcdicToAscii[149] = 110; ebcdicToAscii[150] = 111;
    ebcdicToAscii[151] = 112; ebcdicToAscii[152] = 113; ebcdicToAscii[153] = 114; ebcdicToAscii[161] = 126;
    ebcdicToAscii[162] = 115; ebcdicToAscii[163] = 116; ebcdicToAscii[164] = 117; ebcdicToAscii[165] = 118;
    ebcdicToAscii[166] = 119; ebcdicToAscii[167] = 120; ebcdicToAscii[168] = 121; ebcdicToAscii[169] = 122;
    ebcdicToAscii[192] = 123; ebcdicToAscii[193] = 65; ebcdicToAscii[194] = 66; ebcdicToAscii[195] = 67;
    ebcdicToAscii[196] = 68; ebcdicToAscii[197] = 69; ebcdicToAscii[198] = 70; ebcdicToAscii[199] = 71;
    ebcdicToAscii[200] = 72; ebcdicToAscii[201] = 73; ebcdicToAscii[208] = 125; ebcdicToAscii[209] = 74;
    ebcdicToAscii[210] = 75; ebcdicToAscii[211] = 76; ebcdicToAscii[212] = 77; ebcdicToAscii[213] = 78;
    ebcdicToAscii[214] = 79; ebcdicToAscii[215] = 80; ebcdicToAscii[216] = 81; ebcdicToAscii[217] = 82;
    ebcdicToAscii[226] = 83; ebcdicToAscii[227] = 84; ebcdicToAscii[228] = 85; ebcdicToAscii[229] = 86;
    ebcdicToAscii[230] = 87; ebcdicToAscii[231] = 88; ebcdicToAscii[232] = 89; ebcdicToAscii[233] = 90;
    ebcdicToAscii[240] = 48; ebcdicToAscii[241] = 49; ebcdicToAscii[242] = 50; ebcdicToAscii[243] = 51;
    ebcdicToAscii[244] = 52; ebcdicToAscii[245] = 53; ebcdicToAscii[246] = 54; ebcdicToAscii[247] = 55;
    ebcdicToAscii[248] = 56; ebcdicToAscii[249] = 57;
    
    EBCDIC_TO_ASCII = ebcdicToAscii;
  }
  
  private VeSUtil() { }
  
  /**
   * Recupera o nome da maquina onde a JVM está em execução
   * 
   * @return Nome da máquina
   * @throws UnknownHostException Em caso de falha
   */
  public static final String HostNameGet() throws UnknownHostException {
    String hostName = null;
    
    try
    {
      hostName = InetAddress.getLocalHost().getHostName().toLowerCase();
    }
    catch(UnknownHostException unknownHost)
    {
      /*
      Quando o nome não é resolvido, a mensagem de erro pode trazer o nome da máquina antes do primeiro ": ";
      nesse caso esse nome é utilizado.
      */
      if( (hostName = unknownHost.getMessage()) != null &&
          hostName.indexOf(": ")>0 &&
          (hostName = hostName.substring(0,hostName.indexOf(": "))).indexOf(' ')<0 &&
          hostName.length()<128)
        hostName = hostName.toLowerCase();
      else
        throw unknownHost;
    }
    
    return hostName;
  }
  
  /**
   * Retorna os endereços de hardware ethernet da máquina.
   * 
   * @return Endereços de hardware (MAC) da máquina
   * @throws SocketException
   */
  public static final String[] HostHardwareAddressGet() throws SocketException {
    ArrayList<String> addresses = new ArrayList<String>();
    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
    byte[] hardwareAddress;
    
    while(networkInterfaces.hasMoreElements())
      if((hardwareAddress = networkInterfaces.nextElement().getHardwareAddress()) != null &&
         hardwareAddress.length >= 6 && ArrayIndexOf(hardwareAddress, new byte[3]) != 0)
        addresses.add(ByteToHexa(hardwareAddress, ":"));
    
    return addresses.toArray(new String[addresses.size()]);
  }
  
  /**
   * Retorna os endereços de rede da máquina.
   * 
   * @return Endereços de software (IP) da máquina
   * @throws SocketException
   */
  public static final String[] HostSoftwareAddressGet() throws SocketException {
    ArrayList<String> addresses = new ArrayList<String>();
    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
    Enumeration<InetAddress> inetAddress;
    InetAddress tempInetAdress;
    String tempAddress;
    
    while(networkInterfaces.hasMoreElements()) {
      inetAddress = networkInterfaces.nextElement().getInetAddresses();
    
      while(inetAddress.hasMoreElements()) {
        tempInetAdress = inetAddress.nextElement();
        
        if( tempInetAdress instanceof Inet4Address &&
            (tempAddress = tempInetAdress.getHostAddress()) != null && tempAddress.length()>0 )
          addresses.add(tempAddress.toLowerCase());
      }
    }
    
    return addresses.toArray(new String[addresses.size()]);
  }
  
  public static final String ArrayToString(Object[] array) {
    return ArrayToString(array, ";");
  }
  
  public static final String ArrayToString(Object[] array, String separator) {
    return ArrayToString(array, separator, String.valueOf((Object)null), 0, array.length);
  }
  
  public static final String ArrayToString(Object[] array, String separator, String nullSignal) {
    return ArrayToString(array, separator, nullSignal, 0, array.length);
  }
  
  public static final String ArrayToString(Object[] array, String separator, String nullSignal, String[] markerElement) {
    return ArrayToString(array, separator, nullSignal, markerElement, 0, array.length);
  }
  
  public static final String ArrayToString(Object[] array, String separator, String nullSignal, int startOn, int endOn) {
    return ArrayToString(array, separator, nullSignal, null, startOn, endOn);
  }
  
  public static final String ArrayToString(Object[] array, String separator, String nullSignal, String[] markerElement, int startOn, int endOn) {
    String markerStart = "";
    String markerEnd = "";
    
    if(markerElement != null && markerElement.length > 0) {
      if(markerElement[0] != null)
        markerStart = markerElement[0];
      
      if(markerElement.length > 1 && markerElement[1] != null)
        markerEnd = markerElement[1];
    }
    
    String returned = "";
    
    if( startOn < 0 || startOn > endOn ||
        endOn > array.length ||
        (startOn >= array.length && startOn != 0) )
      throw new ArrayIndexOutOfBoundsException("Array length=" + array.length + " / " +
                                               "Start index=" +startOn + " / " + 
                                               "End index=" + endOn);
    
    StringBuilder builder = new StringBuilder();
    
    for(; startOn < endOn; startOn++)
      if(array[startOn] != null)
        builder.append(markerStart).append(array[startOn].toString()).append(markerEnd).append(separator);
      else
        if(nullSignal != null)
          builder.append(markerStart).append(nullSignal).append(markerEnd).append(separator);
    
    if(builder.length()>0)
      returned = builder.substring(0, builder.length()-separator.length());
    
    return returned;
  }
  
  public static final Object ArrayConcatenate(Object source1, Object source2) {
    if( source1 == null || source2 == null ||
        !source1.getClass().isArray() || !source2.getClass().isArray() ||
        source1.getClass().getComponentType() != source2.getClass().getComponentType() )
      throw new IllegalArgumentException("Both arguments must be specified and arrays and same class");
    
    Object returned = Array.newInstance(source1.getClass().getComponentType(), Array.getLength(source1)+Array.getLength(source2));
    System.arraycopy(source1, 0, returned, 0, Array.getLength(source1));
    System.arraycopy(source2, 0, returned, Array.getLength(source1), Array.getLength(source2));
    
    return returned;
  }
  
  public static final Object ArrayFill(Object array, Object filler) {
    if( array == null || filler == null ||
        !array.getClass().isArray() || filler.getClass().isArray() )
      throw new IllegalArgumentException("Both arguments must be specified and same class and first must be a array");
    
    for(int position = Array.getLength(array); position>0; Array.set(array, --position, filler));
    
    return array;
  }
  
  public static final int ArrayIndexOf(Object searched, Object toSearch) {
    return ArrayIndexOf(searched, toSearch, 0);
  }
  
  /**
   * Método com funcionalidade equivalente ao IndexOf(...), porém funcional para
   * Arrays(tipos primitivo ou não)
   * 
   * @param searched Array que será pesquisado
   * @param toSearch Sequência a ser pesquisada no Array <b>searched</b>
   * @param startOn Posição do <b>searched</b> para iniciar pesquisa
   * @return Primeira ocorrência da sequência <b>toSearch</b> e primeira posição
   *         do <b>searched</b> ou -1 em caso de não ocorrencia
   */
  public static final int ArrayIndexOf(Object searched, Object toSearch, int startOn) {
    int index = -1;
    int searchedLength = 0;
    int toSearchLength = 0;
    
    if( searched == null || !searched.getClass().isArray() ||
        toSearch == null || !toSearch.getClass().isArray() ||
        searched.getClass().getComponentType() != toSearch.getClass().getComponentType() )
      throw new IllegalArgumentException("Ambos os argumentos devem ser \"arrays\" do mesmo tipo e diferentes de nulo");
    
    searchedLength = Array.getLength(searched);
    toSearchLength = Array.getLength(toSearch);
    
    if(toSearchLength > 0 && searchedLength >= toSearchLength)
      for(toSearchLength--; startOn<searchedLength && index<toSearchLength; startOn++)
        if(index==-1)
          index+= Array.get(searched, startOn).equals(Array.get(toSearch, 0)) ?
                    1 : 0;
        else
          if(!Array.get(searched, startOn).equals(Array.get(toSearch, ++index))) {
            //Recomeça a pesquisa logo após o início da ocorrência parcial
            startOn -= index;
            index = -1;
          }
    
    return index == toSearchLength ? startOn-(++index) : -1;
  }
  
  public static final Object ArrayTruncate(Object array, int firstIndex, int lastIndex) {
    Object returned = array;
    
    if(array != null) {
      if(!array.getClass().isArray())
        throw new IllegalArgumentException("Source is not array");
    
      if(firstIndex != 0 || lastIndex != Array.getLength(array))
        if(firstIndex<0 || firstIndex>lastIndex || lastIndex>Array.getLength(array))
          throw new IllegalArgumentException("Start index (" + firstIndex + ") or end index (" + lastIndex + ") invalid");
        else {
          System.arraycopy( array, firstIndex, returned = Array.newInstance(array.getClass().getComponentType(),lastIndex-firstIndex),
                            0,lastIndex-firstIndex);
        }
    }
    
    return returned;
  }
  
  public static final Object ArrayNullTruncate(Object array) {
    Object returned = null;
    
    if( array != null && array.getClass().isArray() &&
        !array.getClass().getComponentType().isPrimitive() ) {
      int startIndex = 0;
      int endIndex = Array.getLength(array)-1;
      
      while(startIndex<=endIndex && ((Object[])array)[startIndex]==null)
        startIndex++;
      
      while(endIndex>startIndex && ((Object[])array)[endIndex]==null)
        endIndex--;
          
      if(startIndex>endIndex)
        returned = Array.newInstance(array.getClass().getComponentType(), 0);
      else
        returned = ArrayTruncate(array, startIndex, endIndex+1);
    }
    
    return returned;
  }
  
  public static final Object ArrayLeftNullTruncate(Object array) {
    Object returned = null;
    
    if( array != null && array.getClass().isArray() &&
        !array.getClass().getComponentType().isPrimitive() ) {
      int startIndex = 0;
      int endIndex = Array.getLength(array)-1;
      
      while(startIndex<=endIndex && ((Object[])array)[startIndex]==null)
        startIndex++;
          
      if(startIndex>endIndex)
        returned = Array.newInstance(array.getClass().getComponentType(), 0);
      else
        returned = ArrayTruncate(array, startIndex, endIndex+1);
    }
    
    return returned;
  }
  
  public static final Object ArrayRightNullTruncate(Object array) {
    Object returned = null;
    
    if( array != null && array.getClass().isArray() &&
        !array.getClass().getComponentType().isPrimitive() ) {
      int index = 0;
      int endIndex = Array.getLength(array)-1;
      
      while(endIndex>=index && ((Object[])array)[endIndex]==null)
        endIndex--;
          
      if(endIndex<0)
        returned = Array.newInstance(array.getClass().getComponentType(), 0);
      else
        returned = ArrayTruncate(array, index, endIndex+1);
    }
    
    return returned;
  }
  
  public static final Object ArrayNullRemove(Object array) {
    Object returned = null;
    
    if( array != null && array.getClass().isArray() &&
        !array.getClass().getComponentType().isPrimitive() ) {
      int found = 0;
      int index = 0;
      int endIndex = Array.getLength(array);
      returned = Array.newInstance(array.getClass().getComponentType(), endIndex);
      
      while(index<endIndex)
        if(((Object[])array)[index++]!=null)
          ((Object[])returned)[found++] = ((Object[])array)[index-1];
      
      if(found==0)
        returned = Array.newInstance(array.getClass().getComponentType(), 0);
      else
        returned = VeSUtil.ArrayTruncate(returned, 0, found);
    }
    
    return returned;
  }
  
  public static final byte[] ArrayRemove(byte[] array, byte[] argument) {
    byte[] returned = array;
    
    for(int beginIndex = 0; (beginIndex = IndexOf(returned, argument, beginIndex))>=0;)
      returned = (byte[]) VeSUtil.ArrayConcatenate( VeSUtil.ArrayTruncate(returned, 0, beginIndex),
                                                    VeSUtil.ArrayTruncate(returned, beginIndex+argument.length, returned.length) );
    
    return returned;
  }
  
  public static final byte[][] Split(byte[] source, byte[] separator) {
    ArrayList<byte[]> container = new ArrayList<byte[]>();
    
    for(int newIndex = 0, oldIndex = newIndex; ; oldIndex=(newIndex+=separator.length))
      if((newIndex = IndexOf(source, separator, newIndex)) != -1)
        container.add((byte[]) VeSUtil.ArrayTruncate(source, oldIndex, newIndex));
      else {
        container.add((byte[]) VeSUtil.ArrayTruncate(source, oldIndex, source.length));
        break;
      }
      
    return container.toArray(new byte[container.size()][]);
  }
  
  public static final int IndexOf(String origin, String object) {
    return origin.indexOf(object);
  }
  
  public static final int IndexOf(String origin, String object, int fromIndex) {
    return origin.indexOf(object, fromIndex);
  }
  
  public static final int IndexOf(byte[] origin, byte[] object, int fromIndex) {
    return IndexOf(origin, object, fromIndex, origin.length);
  }
  
  public static final int IndexOf(byte[] origin, byte[] object, int fromIndex, int toIndex) {
    int found = -1;
    int objectIndex = 0;
    int originIndex = fromIndex;
    
    for(; originIndex<toIndex; originIndex++)
      if(origin[originIndex]==object[objectIndex]) {
        if(objectIndex==(object.length-1)) {
          found = originIndex-objectIndex;
          break;
        }
        else
          objectIndex++;
      }
      else {
        originIndex -= objectIndex;
        objectIndex = 0;
      }
    
    return found;
  }
  
  public static final int[] IndexOf(Object array, Object object) {
    int[] indexOf = null;
    
    if(array != null) {
      if(!array.getClass().isArray())
        throw new IllegalArgumentException("First argument must be a array");
      
      int originIndex = 0;
      int objectIndex = 0;
      Object[] arrayTemp = (Object[])array;
      indexOf = new int[arrayTemp.length];
        
      if(object==null) {
        while(originIndex<indexOf.length)
          if(arrayTemp[originIndex]==null) {
            indexOf[objectIndex++] = originIndex;
            originIndex++;
          }
          else
            originIndex++;
      }
      else
        while(originIndex<indexOf.length)
          if( arrayTemp[originIndex]==null ||
              !arrayTemp[originIndex].equals(object) ) {
            originIndex++;
          }
          else {
            indexOf[objectIndex++] = originIndex;
            originIndex++;
          }
      
      indexOf = (int[]) ArrayTruncate(indexOf, 0, objectIndex);
    }
    
    return indexOf;
  }
  
  /**
   * Recebe um array de bytes em BCD e converte para byte.
   * 
   * @param bcd BCD a ser convertido
   * @return BCD convertido
   */
  public static final byte BcdToByte(byte[] bcd) {
    return (byte)BcdToLong(bcd);
  }
  
  /**
   * Recebe um array de bytes em BCD e converte para byte.
   * 
   * @param bcd BCD a ser convertido
   * @param bcdOffSet Posição inicial do BCD para conversão
   * @param bcdLength Posição final (exclusiva) do BCD para conversão
   * @return BCD convertido
   */
  public static final byte BcdToByte(byte[] bcd, int bcdOffSet, int bcdLength) {
    return (byte)BcdToLong(bcd, bcdOffSet, bcdLength);
  }
  
  /**
   * Recebe um array de bytes em BCD e converte para short.
   * 
   * @param bcd BCD a ser convertido
   * @return BCD convertido
   */
  public static final short BcdToShort(byte[] bcd) {
    return (short)BcdToLong(bcd);
  }
  
  /**
   * Recebe um array de bytes em BCD e converte para short.
   * 
   * @param bcd BCD a ser convertido
   * @param bcdOffSet Posição inicial do BCD para conversão
   * @param bcdLength Posição final (exclusiva) do BCD para conversão
   * @return BCD convertido
   */
  public static final short BcdToShort(byte[] bcd, int bcdOffSet, int bcdLength) {
    return (short)BcdToLong(bcd, bcdOffSet, bcdLength);
  }
  
  /**
   * Recebe um array de bytes em BCD e converte para int.
   * 
   * @param bcd BCD a ser convertido
   * @return BCD convertido
   */
  public static final int BcdToInt(byte[] bcd) {
    return (int)BcdToLong(bcd);
  }
  
  /**
   * Recebe um array de bytes em BCD e converte para int.
   * 
   * @param bcd BCD a ser convertido
   * @param bcdOffSet Posição inicial do BCD para conversão
   * @param bcdLength Posição final (exclusiva) do BCD para conversão
   * @return BCD convertido
   */
  public static final int BcdToInt(byte[] bcd, int bcdOffSet, int bcdLength) {
    return (int)BcdToLong(bcd, bcdOffSet, bcdLength);
  }
  
  /**
   * Recebe um array de bytes em BCD e converte para long.
   * 
   * @param bcd BCD a ser convertido
   * @return BCD convertido
   */
  public static final long BcdToLong(byte[] bcd) {
    return BcdToLong(bcd, 0, bcd.length);
  }
  
  /**
   * Recebe um array de bytes em BCD e converte para long.
   * 
   * @param bcd BCD a ser convertido
   * @param bcdOffSet Posição inicial do BCD para conversão
   * @param bcdLength Posição final (exclusiva) do BCD para conversão
   * @return BCD convertido
   */
  public static final long BcdToLong(byte[] bcd, int bcdOffSet, int bcdLength) {
    long value = 0;
    long radix = 1;
    
    for(int bcdPosition = bcdLength-1; bcdPosition >= bcdOffSet; bcdPosition--)
      for(int routindeVar = 0; routindeVar < 2; routindeVar++) {
        int byteRead = bcd[bcdPosition];
        
        byteRead = (routindeVar==0) ? (byteRead & 0x0F) : ((byteRead >>> 4) & 0x0F);
        
        if(byteRead > 9)
          throw new NumberFormatException("Número BCD \"" + VeSUtil.ByteToHexa(bcd) + "\" inválido");
        
        value += (byteRead*radix);
        radix*=10;
      }
    
    return value;
  }
  
  /**
   * Recebe um array de bytes em BCD e converte para VeSInteger.
   * 
   * @param bcd BCD a ser convertido
   * @return BCD convertido
   */
  public static final VeSInteger BcdToInteger(byte[] bcd) {
    return BcdToInteger(bcd, 0, bcd.length);
  }
  
  /**
   * Recebe um array de bytes em BCD e converte para VeSInteger.
   * 
   * @param bcd BCD a ser convertido
   * @param bcdOffSet Posição inicial do BCD para conversão
   * @param bcdLength Posição final (exclusiva) do BCD para conversão
   * @return BCD convertido
   */
  public static final VeSInteger BcdToInteger(byte[] bcd, int bcdOffSet, int bcdLength) {
    return new VeSInteger(ByteToHexa(bcd, bcdOffSet, bcdLength));
  }
  
  /**
   * Recebe um byte e converte para BCD.
   * 
   * @param number Número em byte para ser convertido
   * @return Retorna o BCD equivalente
   */
  public static final byte[] ByteToBcd(byte number) {
    return LongToBcd((((long)number)&0xFF), 0);
  }
  
  /**
   * Recebe um byte e converte para BCD.
   * 
   * @param number Número em byte para ser convertido
   * @param numberOfBytesForReturn Número de bytes que terá como retorno para
   *                               o array(passe zero para auto-tamanho)
   * @return Retorna o BCD equivalente
   */
  public static final byte[] ByteToBcd(byte number, int numberOfBytesForReturn) {
    return LongToBcd((((long)number)&0xFF), numberOfBytesForReturn);
  }
  
  /**
   * Recebe um short e converte para BCD.
   * 
   * @param number Número em short para ser convertido
   * @return Retorna o BCD equivalente
   */
  public static final byte[] ShortToBcd(short number) {
    return LongToBcd((((long)number)&0xFFFF), 0);
  }
  
  /**
   * Recebe um short e converte para BCD.
   * 
   * @param number Número em short para ser convertido
   * @param numberOfBytesForReturn Número de bytes que terá como retorno para
   *                               o array(passe zero para auto-tamanho)
   * @return Retorna o BCD equivalente
   */
  public static final byte[] ShortToBcd(short number, int numberOfBytesForReturn) {
    return LongToBcd((((long)number)&0xFFFF), numberOfBytesForReturn);
  }
  
  /**
   * Recebe um int e converte para BCD.
   * 
   * @param number Número em int para ser convertido
   * @return Retorna o BCD equivalente
   */
  public static final byte[] IntToBcd(int number) {
    return LongToBcd((((long)number)&0xFFFFFFFFL), 0);
  }
  
  /**
   * Recebe um int e converte para BCD.
   * 
   * @param number Número em int para ser convertido
   * @param numberOfBytesForReturn Número de bytes que terá como retorno para
   *                               o array
   * @return Retorna o BCD equivalente
   */
  public static final byte[] IntToBcd(int number, int numberOfBytesForReturn) {
    return LongToBcd((((long)number)&0xFFFFFFFFL), numberOfBytesForReturn);
  }
  
  /**
   * Recebe um long e converte para BCD.
   * 
   * @param number Número em long para ser convertido
   * @return Retorna o BCD equivalente
   */
  public static final byte[] LongToBcd(long number) {
    return LongToBcd(number, 0);
  }
  
  /**
   * Converte long para BCD de comprimento igual aos argumentos informados.
   * 
   * @param bcd Número em Long para ser convertido
   * @param returnLength Número de bytes que terá como retorno para
   *                     a array(passe zero para auto-tamanho)
   * @return BCD formatado para o comprimento solicitado
   */
  public static final byte[] LongToBcd(long bcd, int returnLength) {
    byte[] bcdBuffer = new byte[32];
    byte[] returned;
    int bcdPosition = bcdBuffer.length-1;
    int bcdValue = 0;
    
    if(returnLength<0 || returnLength>bcdBuffer.length)
      throw new IllegalArgumentException("O valor do tamanho do retorno (" + returnLength + ") inválido");
    
    while((bcd >= 1 && bcdPosition >= 0) || bcdPosition == (bcdBuffer.length - 1)) {
      bcdValue = (int)(bcd % 10);
      bcd /= 10;
      bcdValue |= (int)(bcd % 10) << 4;
      bcd /= 10;
      bcdBuffer[bcdPosition--] =(byte)bcdValue;
    }
    
    //Com auto-tamanho e o buffer totalmente ocupado, retorna o buffer inteiro
    if(returnLength != 0 || bcdPosition>=0) {
      if(returnLength==0)
        returnLength = bcdBuffer.length-bcdPosition-1;
        
      System.arraycopy( bcdBuffer, bcdBuffer.length-returnLength,
                        returned = new byte[returnLength],0, returnLength );
    }
    else
      returned = bcdBuffer;
    
    return returned;
  }
  
  /**
   * Converte código do padrão ASCII para o padrão EBCDIC(byte a byte) e caso
   * alguma entrada não tenha equivalente EBCDIC é utilizado 0x6F.
   * 
   * @param adcii Código para ser convertido para o padrão EBCDIC
   * @return Código convertido
   */
  public static final byte[] AsciiToEbcdic(byte[] adcii) {
    return AsciiToEbcdic(adcii, (byte)'o');
  }
  
  /**
   * Converte código do padrão ASCII para o padrão EBCDIC(byte a byte) e caso
   * alguma entrada não tenha equivalente EBCDIC será utilizado <b>errorChar</b>.
   * 
   * @param adcii Código para ser convertido para o padrão EBCDIC
   * @param errorChar Caractere para representar código ASCII sem EBCDIC
   *                  equivalente(utilize os dados já em EBCDIC)
   * @return Código convertido
   */
  public static final byte[] AsciiToEbcdic(byte[] adcii, byte errorChar) {
    return ByteConverter(adcii, ASCII_TO_EBCDIC, errorChar);
  }
  
  /**
   * Converte código do padrão EBCDIC para o padrão ASCII(byte a byte) e caso
   * alguma entrada esteja fora do padrão ASCII um '?'(HEXA 0x3F) será utilizado
   * no lugar.
   * 
   * @param ebcdic Código para ser convertido para o padrão ASCII
   * @return Código convertido
   */
  public static final byte[] EbcdicToAscii(byte[] ebcdic) {
    return EbcdicToAscii(ebcdic, (byte)'?');
  }
  
  /**
   * Converte código do padrão EBCDIC para o padrão ASCII(byte a byte) e caso
   * alguma entrada esteja fora do padrão ASCII será utilizado <b>errorChar</b>.
   * 
   * @param ebcdic Código para ser convertido para o padrão ASCII
   * @param errorChar Caractere para representar código EBCDIC sem ASCII
   *                  equivalente
   * @return Código convertido
   */
  public static final byte[] EbcdicToAscii(byte[] ebcdic, byte errorChar) {
    return ByteConverter(ebcdic, EBCDIC_TO_ASCII, errorChar);
  }
  
  /**
   * Converte código fonte através de tabela de conversão atribuindo o caracter
   * de erro para os bytes sem equivalente na conversão.
   * 
   * @param source "Array" de byte no caracter fonte
   * @param conversionTable Tabela de conversão (lookup)
   * @param errorChar Caractere para representar bytes fonte sem equivalente de
   *                  destino(já no padrão de destino)
   * @return "Array" de bytes convertido
   */
  public static final byte[] ByteConverter(byte[] source, byte[] conversionTable, byte errorChar) {
    int byteRead;
    int conversionTableLength = conversionTable.length;
    byte[] returned = new byte[source.length];
    
    for(int index = returned.length-1; index >= 0 ; index--)
      if(
          (byteRead = (((int)source[index])&0xFF)) < conversionTableLength &&
          (byteRead==0 || conversionTable[byteRead]!=0)
        )
        returned[index] = conversionTable[byteRead];
      else
        returned[index] = errorChar;
    
    return returned;
  }
  
  /**
   * Retorna hexadecimal(em formato String) equivalente ao byte recebido.
   * 
   * @param byteToConvert byte para ser convertido
   * @return hexadecimal equivalente
   */
  public static final String ByteToHexa(byte byteToConvert) {
    byte[] hexa = new byte[2];
    
    hexa[0] = (byte)((byteToConvert>>4)&0x0F);
    hexa[1] = (byte)(byteToConvert&0x0F);
    hexa[0] += (byte)(hexa[0]<10 ? '0' : ('A'-10));
    hexa[1] += (byte)(hexa[1]<10 ? '0' : ('A'-10));
    
    return new String(hexa);
  }
  
  /**
   * Retorna hexadecimal(em formato String) equivalente ao "array"
   * de bytes recebido.
   * 
   * @param array "Array" de byte para ser convertido
   * @return Hexadecimal equivalente
   */
  public static final String ByteToHexa(byte[] array) {
    return ByteToHexa(array, 0, array==null ? 0 : array.length);
  }
  
  /**
   * Retorna hexadecimal(com separador entre duas ocorrencias e em formato
   * String) equivalente ao "array" de bytes recebido.
   * 
   * @param array "Array" de byte para ser convertido
   * @param separator String para espaçar ocorrênicias entre bytes
   *                   convertidos
   * @return Hexadecimal equivalente
   */
  public static final String ByteToHexa(byte[] array, String separator) {
    return ByteToHexa(array, 0, array==null ? 0 : array.length, separator);
  }
  
  /**
   * Retorna hexadecimal(em formato String) equivalente ao "array" de bytes
   * recebido.
   * 
   * @param array "Array" de byte para ser convertido
   * @param offSet Posição inicial do "array" para conversão
   * @param length Posição final (exclusiva) do "array" para conversão
   * @return Hexadecimal equivalente
   */
  public static final String ByteToHexa(byte[] array, int offSet, int length) {
    return ByteToHexa(array, offSet, length, "");
  }
  
  /**
   * Retorna hexadecimal(com separador entre duas ocorrencias e em formato
   * String) equivalente ao "array" de bytes recebido.
   * 
   * @param bytes "Array" de byte para ser convertido
   * @param separator String para espaçar ocorrênicias entre bytes
   *                   convertidos
   * @param offSet Posição inicial do "array" para conversão
   * @param length Posição final (exclusiva) do "array" para conversão
   * @return Hexadecimal equivalente
   */
  public static final String ByteToHexa(byte[] bytes, int offSet, int length, String separator) {
    String returned = null;
    
    if(bytes != null) {
      if(length>bytes.length || length<offSet || offSet<0)
        throw new IllegalArgumentException("Start index (" + offSet + ") or end index (" + length + ") invalid");
      
      if(offSet<length) {
        if(separator==null)
          separator = "";
        
        StringBuilder builder = new StringBuilder(bytes.length*(separator.length()+2));
        
        for(; offSet<length; builder.append(separator).append(ByteToHexa(bytes[offSet++])));
        
        returned = builder.substring(separator.length());
      }
      else
        returned = "";
    }
    return returned;
  }
  
  /**
   * Retorna hexadecimal equivalente a string recebida(HEXA não é tratado como
   * tal, ou seja, é convertido para texto correspondente)
   * 
   * @param strToConvert String para ser convertida
   * @return Hexadecimal(em String)
   */
  public static final String StringToHexa(String strToConvert) {
    return ByteToHexa(strToConvert.getBytes());
  }
  
  /**
   * Retorna hexadecimal(com separador entre duas ocorrencias) equivalente a
   * string recebida(HEXA não é tratado como tal, ou seja, é convertido para
   * texto correspondente)
   * 
   * @param stringToConvert String para ser convertida
   * @param separator String a ser concatenada entre bytes convertidos para separar-los
   * @return Hexadecimal(em String)
   */
  public static final String StringToHexa(String stringToConvert, String separator) {
    return StringToHexa(stringToConvert, 0, stringToConvert==null ? 0 : stringToConvert.length(), separator);
  }
  
  /**
   * Retorna hexadecimal equivalente a string parcelada recebida(HEXA não é
   * tratado como tal, ou seja, é convertido para texto correspondente)
   * 
   * @param stringToConvert String para ser convertida
   * @param offSet Posição inicial da string a converter
   * @param length Posição final (exclusiva) da string a converter
   * @return Hexadecimal(em String)
   */
  public static final String StringToHexa(String stringToConvert, int offSet, int length) {
    return StringToHexa(stringToConvert, offSet, length, "");
  }
  
  /**
   * Retorna hexadecimal(com separador entre duas ocorrencias) equivalente a
   * string recebida(HEXA não é tratado como tal, ou seja, é convertido para
   * texto correspondente)
   * 
   * @param stringToConvert String para ser convertida
   * @param offSet Posição inicial da string a converter
   * @param length Posição final (exclusiva) da string a converter
   * @param separator String a ser concatenada entre bytes convertidos para
   *                  separar-los
   * @return Hexadecimal(em String)
   */
  public static final String StringToHexa(String stringToConvert, int offSet, int length, String separator) {
    return ByteToHexa(stringToConvert==null ? null : stringToConvert.substring(offSet,length).getBytes(), separator);
  }
  
  /**
   * Retorna hexadecimal(em formato String) equivalente ao "array" de bytes
   * recebido(tratado como para Dump, com valores hexadecimais e resposta
   * pronta para impressão de documentos que possam representá-los)
   * 
   * @param bytesToConvert "array" de byte a converter
   * @return Dump equivalente
   */
  public static final String ByteToDump(byte[] bytesToConvert) {
    return ByteToDump(bytesToConvert, 0, bytesToConvert==null ? 0 : bytesToConvert.length);
  }
  
  /**
   * Retorna hexadecimal(em formato String) equivalente ao parcelamento do
   * "array" de bytes recebido(tratado como para Dump, com valores hexadecimais
   * e resposta pronta para impressão de documentos que possam representá-los)
   * 
   * @param bytesToConvert "array" de byte para ser convertido
   * @param offSet Posição inicial de bytes para Dump
   * @param length Posição final (exclusiva) de bytes para Dump
   * @return Dump equivalente
   */
  public static final String ByteToDump(byte[] bytesToConvert, int offSet, int length) {
    String returned = null;
    
    if(bytesToConvert != null) {
      if(length>bytesToConvert.length || length<offSet || offSet<0)
        throw new IllegalArgumentException("Start index (" + offSet + ") or end index (" + length + ") invalid");
      
      int actualByte = offSet;
      StringBuilder hexa = new StringBuilder(20);
      StringBuilder dump = new StringBuilder((((length-offSet)/16)*64)+(((length-offSet)%16)*64));
      
      if((offSet&0x0F) != 0) { //Significa que não começa no início de uma linha
        dump.append(VeSNumber.format(actualByte%1000000, "000000")).append("  ").append( "                                  ".substring(0,((offSet&0x0F)/4)*9+(((offSet&0x0F)&3)*2)) );
        hexa.append("                  ".substring(0,1+(offSet&0x0F)+(offSet&0x0F)/8));
      }
      
      for(; actualByte<length; actualByte++) {
        if((actualByte&0x0F) == 0) { //Se for inicio da linha
          if(actualByte != 0)
            dump.append(hexa.replace(18,20,"\n"));
          
          dump.append(VeSNumber.format(actualByte%1000000, "000000")+ "  ");
          hexa.replace(0,20," ");
        }
        
        byte readByte = bytesToConvert[actualByte];
        
        dump.append(VeSUtil.ByteToHexa(readByte));
        hexa.append((readByte<' ' || readByte>127) ? '.' : (char)readByte); //Não imprimíveis como '.'
        
        if((actualByte&3)==3) { //Separador a cada 4 bytes
          dump.append(" ");
          
          if((actualByte&7)==7) //Separador a cada 8 bytes na parte em texto
            hexa.append(" ");
        }
      }
      
      offSet = actualByte&0x0F; //Diferente de zero significa que não terminou o preenchimento da ultima linha
      
      dump.append(offSet==0 ? hexa : hexa.insert(0,"                                  ".substring(0,(((16-offSet)/4)*9)+((((offSet&3)==0) ? 0 : 1+((4-(offSet&3))*2))) )));
      returned = dump.toString();
    }
    return returned;
  }
  
  /**
   * Recebe uma String e converte para dump com valores hexadecimais.
   * 
   * @param stringToDump String para converter para Dump
   * @return Dump da String recebida
   */
  public static final String StringToDump(String stringToDump) {
    return ByteToDump(stringToDump==null ? null : stringToDump.getBytes());
  }
  
  /**
   * Converte caracter que representa um valor hexadecimal e o retorna em bytes.
   * 
   * @param hexaByte Byte(caracter em hexadecimal) a converter
   * @return Hexadecimal equivalente
   */
  public static final byte HexaToByte(byte hexaByte) {
    if(hexaByte >= '0' && hexaByte <= '9')
      return (byte)(hexaByte&0x0F);
    else
      if( (hexaByte >= 'A' && hexaByte <= 'F') ||
          (hexaByte >= 'a' && hexaByte <= 'f') )
        return (byte)((hexaByte&0x0F)+9);
      else
        throw new IllegalArgumentException("Byte \"0x" + ByteToHexa(hexaByte) + "\" is not a hexadecimal value");
  }
  
  /**
   * Recebe um caracter que representa um valor hexadecimal e o retorna em bytes.
   * 
   * @param hexaChar Caracter a ser convertido em byte
   * @return Hexadecimal equivalente
   */
  public static final byte HexaToByte(char hexaChar) {
    byte hexa = 0;
    
    if(hexaChar >= '0' && hexaChar <= '9')
      hexa = (byte)(((byte)hexaChar)&0x0F);
    else
      if( (hexaChar >= 'A' && hexaChar <= 'F') ||
          (hexaChar >= 'a' && hexaChar <= 'f') )
        hexa = (byte)((((byte)hexaChar)&0x0F)+9);
      else
        throw new IllegalArgumentException("Character \"" + hexaChar + "\" is not a hexadecimal value");
    
    return hexa;
  }
  
  /**
   * Converte hexadecimal recebido em bytes.
   * 
   * @param hexa Caracteres hexadecimais a converter
   * @return Hexadecimal em byte
   * @throws IllegalArgumentException Caso o bytes recebido não seja hexadecimal válido
   */
  public static final byte[] HexaToByte(byte[] hexa) throws IllegalArgumentException {
    return HexaToByte(hexa, (byte)0x00);
  }
  
  /**
   * Converte hexadecimal recebido em bytes.
   * 
   * @param hexa Caracteres hexadecimais a converter
   * @param lastByteLastFourBitsFillChar Byte(entre 0x00 e 0x0F) para preencher os
   *                                    bits não presentes na string hexa
   * @return Hexadecimal em byte
   * @throws IllegalArgumentException Caso o bytes recebido não seja hexadecimal válido
   */
  public static final byte[] HexaToByte(byte[] hexa, byte lastByteLastFourBitsFillChar) throws IllegalArgumentException {
    return HexaToByte(hexa, 0, hexa==null ? -1 : hexa.length, lastByteLastFourBitsFillChar);
  }
  
  /**
   * Converte hexadecimal recebido em bytes.
   * 
   * @param hexa Caracteres hexadecimais a converter
   * @param offSet Posição inicial a converter
   * @return Hexadecimal em byte
   * @throws IllegalArgumentException Caso o bytes recebido não seja hexadecimal válido
   */
  public static final byte[] HexaToByte(byte[] hexa, int offSet) throws IllegalArgumentException {
    return HexaToByte(hexa, offSet, hexa==null ? -1 : hexa.length, (byte)0x00);
  }
    
  /**
   * Converte hexadecimal recebido em bytes.
   * 
   * @param hexa Caracteres hexadecimais a converter
   * @param offSet Posição inicial a converter
   * @param lastByteLastFourBitsFillChar Byte(entre 0x00 e 0x0F) para preencher os
   *                                    bits não presentes na string hexa
   * @return Hexadecimal em byte
   * @throws IllegalArgumentException Caso o bytes recebido não seja hexadecimal válido
   */
  public static final byte[] HexaToByte(byte[] hexa, int offSet, byte lastByteLastFourBitsFillChar) throws IllegalArgumentException {
    return HexaToByte(hexa, offSet, hexa==null ? -1 : hexa.length, lastByteLastFourBitsFillChar);
  }
    
  /**
   * Converte hexadecimal recebido em bytes.
   * 
   * @param hexa Caracteres hexadecimais a converter
   * @param offSet Posição inicial a converter
   * @param length Posição final (exclusiva) a converter
   * @return Hexadecimal em byte
   * @throws IllegalArgumentException Caso o bytes recebido não seja hexadecimal válido
   */
  public static final byte[] HexaToByte(byte[] hexa, int offSet, int length) throws IllegalArgumentException {
    return HexaToByte(hexa, offSet, length, (byte)0x00);
  }
  
  /**
   * Converte hexadecimal recebido em bytes.
   * 
   * @param hexa Caracteres hexadecimais a converter
   * @param offSet Posição inicial a converter
   * @param length Posição final (exclusiva) a converter
   * @param lastByteLastFourBitsFillChar Byte(entre 0x00 e 0x0F) para preencher os
   *                                    bits não presentes na string hexa
   * @return Hexadecimal em byte
   * @throws IllegalArgumentException Caso o bytes recebido não seja hexadecimal válido
   */
  public static final byte[] HexaToByte(byte[] hexa, int offSet, int length, byte lastByteLastFourBitsFillChar) throws IllegalArgumentException {
    byte[] returned = null;
    
    if ( hexa != null && offSet >= 0 && offSet < length && length <= hexa.length ) {
      byte[] bytes = new byte[((length-offSet)/2)+(length-offSet)%2];
      int actualOrientationBit = 0;
      
      while(offSet < length) {
        if((actualOrientationBit%2)==0)
          bytes[actualOrientationBit>>1] = (byte)(HexaToByte(hexa[offSet])<<4);
        else
          bytes[actualOrientationBit>>1] += HexaToByte(hexa[offSet]);
        
        offSet++;
        actualOrientationBit++;
      }
      
      if((actualOrientationBit&1) == 1)
      {
        if(lastByteLastFourBitsFillChar<0x00 || lastByteLastFourBitsFillChar>0x0F)
          throw new IllegalArgumentException("Pad value (0x"+VeSUtil.ByteToHexa(lastByteLastFourBitsFillChar)+") must be between 0x00 and 0x0F");
        else
          bytes[actualOrientationBit>>1] += lastByteLastFourBitsFillChar;
      }
      returned = bytes;
    }
    
    return returned;
  }
  
  /**
   * Converte hexadecimal recebido em bytes.
   * 
   * @param hexaString Hexadecimal(String com caracteres correspondentes) a converter
   * @return Hexadecimal em byte
   * @throws IllegalArgumentException Caso a String recebida não seja hexadecimal
   *                                  válida
   */
  public static final byte[] HexaToByte(String hexaString) throws IllegalArgumentException {
    byte[] returned = null;
    
    if(Hexadecimal(hexaString)) {
      byte position;
      byte returnedByte = 0;
      int routindeVar = 0;
      int bits = hexaString.length();
      returned = new byte[(bits/2)+(bits%2)];
      
      for(;routindeVar<bits;routindeVar++) {
        position = (byte)Character.digit(hexaString.charAt(routindeVar),16);
        returnedByte += position;
        
        if((routindeVar%2)==0)
          returnedByte <<= 4;
        else {
          returned[routindeVar/2] = returnedByte;
          returnedByte = 0;
        }
      }
      
      if((routindeVar%2)!=0)
        returned[routindeVar/2] = returnedByte;
    }
    else
      throw new IllegalArgumentException("String has no hexadecimal values");
    
    return returned;
  }
  
  /**
   * Recebe numero em 'String' e calcula dígito de validação de numero decimal
   * utilizando o algoritmo padrão de validação 10.
   * 
   * @param numberString Número em String a ser calculado seu dígito de validação
   * @return Digito de validação desconsiderando o valor do parâmetro <b>numberString</b>
   * @throws IllegalArgumentException Parâmetro contem caracteres não decimais
   */
  public static final String Digito10Calcular(String numberString) {
    int calc = 0;
    
    if(numberString != null && numberString.length()>0) {
      if(Decimal(numberString)) {
        byte mult = 2;
        byte[] numberToArrayByte = numberString.getBytes();
        
        for(int routindeVar = numberToArrayByte.length-1; routindeVar >= 0; routindeVar--) {
          if(mult==2) {
            int calc2 = (numberToArrayByte[routindeVar]&0x0F)*mult;
            
            calc += calc2/10 + calc2%10;
            mult--;
          }
          else {
            calc += numberToArrayByte[routindeVar]&0x0F;
            mult++;
          }
        }
        
        calc = (10 - (calc%10))%10;
      }
      else
        throw new IllegalArgumentException("Argumento informado para cálculo do digito deve ser numérico");
    }
    return Integer.toString(calc);
  }
  
  /**
   * Recebe numero em 'String' e calcula dígito de validação de numero decimal
   * utilizando o algoritmo padrão de validação 11.
   * 
   * @param numberString Número em String a ser calculado seu dígito de validação
   * @return Digito de validação desconsiderando o valor do parâmetro <b>numberString</b>
   * @throws IllegalArgumentException Parâmetro contem caracteres não decimais
   */
  public static final String Digito11Calcular(String numberString) {
    int calc = 0;
    
    if(numberString != null && numberString.length()>0) {
      if(Decimal(numberString)) {
        byte mult = 2;
        byte[] numberToArrayByte = numberString.getBytes();
        
        for(int routindeVar = numberToArrayByte.length-1; routindeVar >= 0; routindeVar--) {
          calc += (numberToArrayByte[routindeVar]&0x0F)*mult; //Soma o valor do dígito multiplicado pelo peso atual
          
          if(mult<9)
            mult++;
          else
            mult = 2;
        }
        
        if((calc = 11-(calc%11)) > 9)
          calc = 0;
      }
      else
        throw new IllegalArgumentException("Argumento informado para cálculo do digito deve ser numérico");
    }
    return Integer.toString(calc);
  }
  
  /**
   * Recebe numero em 'String' e calcula o dígito de validação da mesma de
   * acordo com o algoritmo padrão GTIN.
   * 
   * @param numberString Número em String a ser calculado seu digito de validação
   * @return Digito de validação desconsiderando o valor do parâmetro <b>numberString</b>
   * @throws IllegalArgumentException Parâmetro contem caracteres não decimais
   */
  public static final String DigitoGtinCalcular(String numberString) {
    int calc = 0;
    
    if(numberString != null && numberString.length()>0) {
      if(Decimal(numberString)) {
        byte mult = 3;
        byte[] numberToArrayByte = numberString.getBytes();
        
        for(int routindeVar = numberToArrayByte.length-1; routindeVar >= 0; routindeVar--) {
          if(mult==3) {
            calc += (numberToArrayByte[routindeVar]&0x0F)*mult;
            mult-=2;
          }
          else {
            calc += numberToArrayByte[routindeVar]&0x0F;
            mult+=2;
          }
        }
        
        calc = (10 - (calc%10)) %10;
      }
      else
        throw new IllegalArgumentException("Argumento informado para cálculo do digito deve ser numérico");
    }
    return Integer.toString(calc);
  }
  
  public static final String CnpjCpfConsistir(String cnpjCpf) {
    int dig1 = 0,
        dig2 = 0,
        digReal1 = 0,
        digReal2 = 0,
        digReal3 = 0,
        digReal4 = 0,
        digReal5 = 0,
        digReal6 = 0,
        digReal7 = 0,
        digReal8 = 0,
        digReal9 = 0,
        digReal10 = 0,
        digReal11 = 0,
        digReal12 = 0,
        digReal13 = 0,
        digReal14 = 0,
        digResto = 0,
        digResto2 = 0,
        digPos = 0; //digPos diz a posição editada na sequência(número)
    
    boolean mesmoNumero = true;
    
    for(int cnpjCpfPos = 0; cnpjCpfPos < cnpjCpf.length(); cnpjCpfPos++) {
      char cnpjCpfValue = cnpjCpf.charAt(cnpjCpfPos);
      
      if(cnpjCpfValue<0x30 || cnpjCpfValue>0x39) {
        if(cnpjCpfValue!=0x20 && cnpjCpfValue!=0x2d && cnpjCpfValue!=0x2e && cnpjCpfValue!=0x2f) {
          throw new IllegalArgumentException("CNPJ/CPF com conteúdo (" + cnpjCpf.charAt(cnpjCpfPos) + ") inválido");
        }
      }
      else
        if(digPos<14) {
          switch(digPos) {
            case 0:
              digReal1 = Character.digit(cnpjCpfValue, 10);
            break;
            case 1:
              digReal2 = Character.digit(cnpjCpfValue, 10);
            break;
            case 2:
              digReal3 = Character.digit(cnpjCpfValue, 10);
            break;
            case 3:
              digReal4 = Character.digit(cnpjCpfValue, 10);
            break;
            case 4:
              digReal5 = Character.digit(cnpjCpfValue, 10);
            break;
            case 5:
              digReal6 = Character.digit(cnpjCpfValue, 10);
            break;
            case 6:
              digReal7 = Character.digit(cnpjCpfValue, 10);
            break;
            case 7:
              digReal8 = Character.digit(cnpjCpfValue, 10);
            break;
            case 8:
              digReal9 = Character.digit(cnpjCpfValue, 10);
            break;
            case 9:
              digReal10 = Character.digit(cnpjCpfValue, 10);
            break;
            case 10:
              digReal11 = Character.digit(cnpjCpfValue, 10);
            break;
            case 11:
              digReal12 = Character.digit(cnpjCpfValue, 10);
            break;
            case 12:
              digReal13 = Character.digit(cnpjCpfValue, 10);
            break;
            case 13:
              digReal14 = Character.digit(cnpjCpfValue, 10);
          }
          
          if(mesmoNumero && digPos>0) {
            mesmoNumero = digReal1 == Character.digit(cnpjCpfValue, 10);
          }
          digPos++;
        }
        else { //Mais de 14 dígitos numéricos
          throw new IllegalArgumentException("CNPJ/CPF (" + cnpjCpf + ") com mais de 14 posições numéricas");
        }
    }
    
    if(mesmoNumero) {
      throw new IllegalArgumentException("CNPJ/CPF (" + cnpjCpf + ") não pode conter todos os digitos iguais");
    }
    else {
      if(digPos == 14) {
        int resto = (
            digReal12*2
            + digReal11*3
            + digReal10*4
            + digReal9*5
            + digReal8*6
            + digReal7*7
            + digReal6*8
            + digReal5*9
            + digReal4*2
            + digReal3*3
            + digReal2*4
            + digReal1*5) %11;

        if(resto!=0) resto = 11-resto;
        
        digResto = resto % 10;
        dig1 = digReal13;
        digReal13 = digResto;
        
        resto = (
            digReal13*2
            + digReal12*3
            + digReal11*4
            + digReal10*5
            + digReal9*6
            + digReal8*7
            + digReal7*8
            + digReal6*9
            + digReal5*2
            + digReal4*3
            + digReal3*4
            + digReal2*5
            + digReal1*6) %11;

        if(resto!=0) resto = 11-resto;
        
        digResto2 = resto % 10;
        dig2 = digReal14;
        digReal14 = digResto2;
      }
      else
        if(digPos == 11) {
          int resto = (
              digReal9*2
              + digReal8*3
              + digReal7*4
              + digReal6*5
              + digReal5*6
              + digReal4*7
              + digReal3*8
              + digReal2*9
              + digReal1*10) %11;

          if(resto!=0) resto = 11-resto;
          
          digResto = resto % 10;
          dig1 = digReal10;
          digReal10 = digResto;
          
          resto = (
              digReal10*2
              + digReal9*3
              + digReal8*4
              + digReal7*5
              + digReal6*6
              + digReal5*7
              + digReal4*8
              + digReal3*9
              + digReal2*10
              + digReal1*11) %11;
          
          if(resto!=0) resto = 11-resto;
          
          digResto2 = resto % 10;
          dig2 = digReal11;
          digReal11 = digResto2;
        }
        else
          throw new IllegalArgumentException("CNPJ/CPF com quantidade de dígitos (" + digPos + ") numéricos inválido");
    }
    
    if(dig1!=digResto || dig2!=digResto2)
      throw new IllegalArgumentException("CNPJ/CPF " + cnpjCpf +
                                         " inválido (" + Integer.toString(digResto) +
                                         Integer.toString(digResto2)+")");
    
    if(digPos == 14)
      cnpjCpf = Integer.toString(digReal1)+Integer.toString(digReal2)+'.'+
                Integer.toString(digReal3)+Integer.toString(digReal4)+Integer.toString(digReal5)+'.'+
                Integer.toString(digReal6)+Integer.toString(digReal7)+Integer.toString(digReal8)+'/'+
                Integer.toString(digReal9)+Integer.toString(digReal10)+Integer.toString(digReal11)+Integer.toString(digReal12)+'-'+
                Integer.toString(digReal13)+Integer.toString(digReal14);
    else
      cnpjCpf = Integer.toString(digReal1)+Integer.toString(digReal2)+Integer.toString(digReal3)+'.'+
                Integer.toString(digReal4)+Integer.toString(digReal5)+Integer.toString(digReal6)+'.'+
                Integer.toString(digReal7)+Integer.toString(digReal8)+Integer.toString(digReal9)+'-'+
                Integer.toString(digReal10)+Integer.toString(digReal11);
    
    return cnpjCpf;
  }
  
  /**
   * Executa comando passado como string e lê a saída do comando executado
   * para retornar os dados(não espera término do processo)
   * 
   * @param command Comando que iniciará o processo desejado
   * @return Valor de retorno
   */
  public static final String Command(String command) throws IOException {
    String returned = "";
    Runtime runTime = Runtime.getRuntime();
    
    Process process = runTime.exec(command);
    
    InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
    
    BufferedReader buffer = new BufferedReader(inputStreamReader);
    
    String linha;
    
    while ((linha = buffer.readLine()) != null)
      returned += linha;
    
    return returned;
  }
  
  /**
   * Verifica se a sequência recebida como parâmetro possui apenas conteúdos
   * alfabéticos.
   * 
   * @param string String para validação
   * @return Validade do conteúdo da String recebida como parâmetro
   */
  public static final boolean Alphabetic(String string) {
    return Alphabetic(string, false);
  }
  
  /**
   * Verifica se a sequência recebida como parâmetro possui apenas conteúdos
   * alfabéticos.
   * 
   * @param string String para validação
   * @param countSpaceAsLetter Indica que quando espaço deve considerado como
   *                           parte dos caracteres alfabéticos
   * @return Validade do conteúdo da String recebida como parâmetro
   */
  public static final boolean Alphabetic(String string, boolean countSpaceAsLetter)
  {
      boolean allCharAndNotEmpty = false;
      int currentPosition = string.length()-1;
      char currentChar;
      
      while( (currentPosition>=0) &&
             (
               ( (currentChar = string.charAt(currentPosition)) >= 'A' && currentChar <= 'Z' ) ||
               ( currentChar >= 'a' && currentChar <= 'z' ) ||
               ( countSpaceAsLetter && ( currentChar == ' ' ) )
             )
           )
      {
          currentPosition--;
          allCharAndNotEmpty = allCharAndNotEmpty || (currentChar != ' ');
      }
      
      return ((currentPosition == -1) && allCharAndNotEmpty) ? true : false;
  }
  
  /**
   * Verifica se a sequência recebida como parâmetro possui apenas conteúdos alfanuméricos.
   * 
   * @param string String para validação
   * @return Validade do conteúdo da String recebida como parâmetro
   */
  public static final boolean Alphanumeric(String string) {
    return Alphanumeric(string, false);
  }
  
  /**
   * Verifica se a sequência recebida como parâmetro possui apenas conteúdos alfanuméricos.
   * 
   * @param string String para validação
   * @param countSpaceAsWell Indica que quando espaço deve considerado como
   *                         parte dos caracteres alfanuméricos
   * @return Validade do conteúdo da String recebida como parâmetro
   */
  public static final boolean Alphanumeric(String string, boolean countSpaceAsWell)
  {
      boolean allCharAndNotEmpty = false;
      int currentPosition = string.length()-1;
      char currentChar;
      
      while( (currentPosition>=0) &&
             (
               ( (currentChar = string.charAt(currentPosition)) >= '0' && currentChar <= '9' ) ||
               ( currentChar >= 'A' && currentChar <= 'Z' ) ||
               ( currentChar >= 'a' && currentChar <= 'z' ) ||
               ( countSpaceAsWell && ( currentChar == ' ' ) )
             )
           )
      {
          currentPosition--;
          allCharAndNotEmpty = allCharAndNotEmpty || (currentChar != ' ');
      }
      
      return ((currentPosition == -1) && allCharAndNotEmpty) ? true : false;
  }
  
  /**
   * Verifica se a sequência recebida como parâmetro possui apenas conteúdos
   * decimais e não é vazia.
   * 
   * @param string String para validação
   * @return Validade do conteúdo da String recebida como parâmetro
   */
  public static final boolean Decimal(String string) {
    return Decimal(string, false);
  }
  
  /**
   * Verifica se a sequência recebida como parâmetro possui apenas conteúdos
   * decimais e não é vazia.
   * 
   * @param string String para validação
   * @param countPointAsWell Indica que quando ponto(.) deve considerado como
   * parte dos caracteres decimais
   * @return Validade do conteúdo da String recebida como parâmetro
   */
  public static final boolean Decimal(String string, boolean countPointAsWell) {
      boolean allCharAndNotEmpty = false;
      int currentPosition = string.length()-1;
      char currentChar;
      
      while( (currentPosition>=0) &&
             (
               ( (currentChar = string.charAt(currentPosition)) >= '0' && currentChar <= '9' ) ||
               ( countPointAsWell && ( currentChar == '.' ) )
             )
           )
      {
          currentPosition--;
          countPointAsWell = countPointAsWell && (currentChar != '.');
          allCharAndNotEmpty = allCharAndNotEmpty || (currentChar != '.');
      }
      
      return ((currentPosition == -1) && allCharAndNotEmpty) ? true : false;
  }

  /**
   * Verifica se parâmetro recebido é hexadecimal válido.
   * 
   * @param string String a ser validada
   * @return Validade do conteúdo da string em relação a hexadecimal e se não é vazia
   */
  public static final boolean Hexadecimal(String string) {
      int currentPosition = string.length()-1;
      char currentChar;
      
      while( (currentPosition>=0) &&
             (
               ( (currentChar = string.charAt(currentPosition)) >= '0' && currentChar <= '9' ) ||
               ( currentChar >= 'A' && currentChar <= 'F' )  ||
               ( currentChar >= 'a' && currentChar <= 'f' )
             )
           )
        currentPosition--;
      
      return ((currentPosition == -1) && string.length()>0) ? true : false;
  }
  
  /**
   * Substitui as ocorrências de <b>toReplace</b> em <b>source</b> pelo conteúdo
   * de <b>replaceFor</b>.
   * 
   * @param source Array de bytes de entrada da função
   * @param toReplace "Array" de bytes para ser substituido
   * @param replaceFor "Array" de bytes para colocar no lugar do existente
   * @param startOn Localiza posição em source para iniciar a busca de toReplace
   * @param recursiveReplace true substitui recursivamente, false distinto
   * @return Array de bytes editado
   * @throws IllegalArgumentException Caso argumentos não sejam válidos
   */
  public static final byte[] Replace(byte[] source, byte[] toReplace, byte[] replaceFor, int startOn, boolean recursiveReplace) throws IllegalArgumentException {
    byte[] returned = source;
    
    if(!( toReplace.length == replaceFor.length
          && VeSUtil.ArrayIndexOf(toReplace, replaceFor) >= 0
    ) )
      if(recursiveReplace && VeSUtil.ArrayIndexOf(replaceFor, toReplace) >= 0)
        throw new IllegalArgumentException("Conteúdo a ser substituido não pode estar contido no conteúdo que substituirá numa substituição recursiva");
      else
        if(startOn < 0)
          throw new IllegalArgumentException("Posição inicial de pesquisa deve ser maior ou igual a zero");
        else
          if(toReplace.length > 0) //Conteúdo vazio a substituir não é pesquisado
            while((startOn = VeSUtil.ArrayIndexOf(returned, toReplace, startOn)) != -1) {
              source = returned;
              returned = new byte[source.length-toReplace.length+replaceFor.length];
              System.arraycopy(source, 0, returned, 0, startOn);
              System.arraycopy(replaceFor, 0, returned, startOn, replaceFor.length);
              System.arraycopy( source, startOn+toReplace.length, returned, startOn+replaceFor.length,
                                source.length-startOn-toReplace.length );
              
              if(!recursiveReplace)
                startOn += replaceFor.length;
            }
              
    return returned;
  }
  
  /**
   * Substitui todas as ocorrências de <b>toReplace</b> em <b>source</b> pelo
   * conteúdo de <b>replaceFor</b>, sem substituição recursiva.
   * 
   * @param source Array de bytes de entrada da função
   * @param toReplace "Array" de bytes para ser substituido
   * @param replaceFor "Array" de bytes para colocar no lugar do existente
   * @return Array de bytes editado
   * @throws IllegalArgumentException Caso argumentos não sejam válidos
   */
  public static final byte[] Replace(byte[] source, byte[] toReplace, byte[] replaceFor) throws IllegalArgumentException {
    return Replace(source, toReplace, replaceFor, 0, false);
  }

  /**
   * Recebe array de bytes e interpreta como booleanos.
   * 
   * @param source Array a ser interpretado
   * @return Array de boolean representado pelo array de bytes
   */
  public static final boolean[] ByteToBoolean(byte[] source) {
    return ByteToBoolean(source, 0, source != null ? source.length : 0);
  }
  
  /**
   * Recebe array de bytes e interpreta como booleanos.
   * 
   * @param source Array a ser interpretado
   * @param offSet Posição inicial na Array a ser interpretado
   * @param length Posição final (exclusiva) na Array a ser interpretado
   * @return Array de boolean representado pelo array de bytes
   */
  public static final boolean[] ByteToBoolean(byte[] source, int offSet, int length) {
    boolean[] returned = null;
    
    if(source != null) {
      int atualBaseByteMask = 0;
      int auxBaseByte = 0x80;
      byte auxPlus = 0;
      int auxStartOn = 0;
      
      returned = new boolean[(length-offSet)*8];
      
      for(int atualSource = offSet; atualSource<length; atualSource++) {
        auxBaseByte = 0x80;
        atualBaseByteMask = (int)source[atualSource];
        
        for(auxPlus = 0; auxPlus < 8; auxPlus++, auxStartOn++) {
          returned[auxStartOn] = (atualBaseByteMask&auxBaseByte)==auxBaseByte;
          auxBaseByte>>>= 1;
        }
      }
    }
    
    return returned;
  }
  
  /**
   * Recebe um array de booleanos e converte em bytes.
   * 
   * @param source Array booleano a ser convertido
   * @return Array de bytes obtidos através da array de booleanos recebida
   */
  public static final byte[] BooleanToByte(boolean[] source) {
    return BooleanToByte(source, 0, source != null ? source.length : 0);
  }
  
  /**
   * Recebe um array de booleanos e converte em bytes.
   * 
   * @param source Array booleano a ser convertido
   * @param offSet Posição inicial na Array a ser convertido
   * @param length Posição final (exclusiva) na Array a ser convertido
   * @return Array de bytes obtidos através da array de booleanos recebida
   */
  public static final byte[] BooleanToByte(boolean[] source, int offSet, int length) {
    byte[] returned = null;
    
    if(source != null) {
      int byteAtual = 0;
      int atualBaseByteMask = 0x00;
      int auxBaseByte = 0x80;
      
      returned = new byte[((length-offSet)/8) + (((length-offSet)%8)==0 ? 0 : 1)];
      
      for(int atualSource = offSet; atualSource<length; atualSource++) {
        if(source[atualSource]) atualBaseByteMask |= auxBaseByte;
        
        if((auxBaseByte>>=1)==0) {
          auxBaseByte = 0x80;
          returned[byteAtual++] = (byte)atualBaseByteMask;
          atualBaseByteMask = 0;
        }
      }
      
      if(((length-offSet)%8)!=0)
        returned[byteAtual] = (byte)atualBaseByteMask;
    }
    
    return returned;
  }
  
  
  /**
   * Recupera o valor mínimo de um array de bytes
   * 
   * @param obj Array de numero bytes para pesquisa
   * @return Valor de menor valor presente no array de parâmetro
   */
  public static final byte min(byte[] obj) {
    byte len = 0;
    
    if(obj.length>0) {
      int routindeVar = obj.length-1;
      len = obj[0];
      
      for(;routindeVar>0;routindeVar--)
        if(len>obj[routindeVar])
          len = obj[routindeVar];
    }
    else
      throw new IllegalArgumentException("Array especificado não contem ocorrencias");
    
    return len;
  }
  
  /**
   * Recupera o valor mínimo de um array de short
   * 
   * @param obj Array de numero short para pesquisa
   * @return Valor de menor valor presente no array de parâmetro
   */
  public static final short min(short[] obj) {
    short len = 0;
    
    if(obj.length>0) {
      int routindeVar = obj.length-1;
      len = obj[0];
      
      for(;routindeVar>0;routindeVar--)
        if(len>obj[routindeVar])
          len = obj[routindeVar];
    }
    else
      throw new IllegalArgumentException("Array especificado não contem ocorrencias");
    
    return len;
  }
  
  /**
   * Recupera o valor mínimo de um array de char
   * 
   * @param obj Array de char para pesquisa
   * @return Valor de menor valor presente no array de parâmetro
   */
  public static final char min(char[] obj) {
    char len = 0;
    
    if(obj.length>0) {
      int routindeVar = obj.length-1;
      len = obj[0];
      
      for(;routindeVar>0;routindeVar--)
        if(len>obj[routindeVar])
          len = obj[routindeVar];
    }
    else
      throw new IllegalArgumentException("Array especificado não contem ocorrencias");
    
    return len;
  }
  
  /**
   * Recupera o valor mínimo de um array de int
   * 
   * @param obj Array de numero int para pesquisa
   * @return Valor de menor valor presente no array de parâmetro
   */
  public static final int min(int[] obj) {
    int len = 0;
    
    if(obj.length>0) {
      int routindeVar = obj.length-1;
      len = obj[0];
      
      for(;routindeVar>0;routindeVar--)
        if(len>obj[routindeVar])
          len = obj[routindeVar];
    }
    else
      throw new IllegalArgumentException("Array especificado não contem ocorrencias");
    
    return len;
  }
  
  /**
   * Recupera o valor mínimo de um array de long
   * 
   * @param obj Array de numero long para pesquisa
   * @return Valor de menor valor presente no array de parâmetro
   */
  public static final long min(long[] obj) {
    long len = 0;
    
    if(obj.length>0) {
      int routindeVar = obj.length-1;
      len = obj[0];
      
      for(;routindeVar>0;routindeVar--)
        if(len>obj[routindeVar])
          len = obj[routindeVar];
    }
    else
      throw new IllegalArgumentException("Array especificado não contem ocorrencias");
    
    return len;
  }
  
  /**
   * Recupera o valor mínimo de um array de float
   * 
   * @param obj Array de numero float para pesquisa
   * @return Valor de menor valor presente no array de parâmetro
   */
  public static final float min(float[] obj) {
    float len = 0;
    
    if(obj.length>0) {
      int routindeVar = obj.length-1;
      len = obj[0];
      
      for(;routindeVar>0;routindeVar--)
        if(len>obj[routindeVar])
          len = obj[routindeVar];
    }
    else
      throw new IllegalArgumentException("Array especificado não contem ocorrencias");
    
    return len;
  }
  
  /**
   * Recupera o valor mínimo de um array de double
   * 
   * @param obj Array de numero double para pesquisa
   * @return Valor de menor valor presente no array de parâmetro
   */
  public static final double min(double[] obj) {
    double len = 0;
    
    if(obj.length>0) {
      int routindeVar = obj.length-1;
      len = obj[0];
      
      for(;routindeVar>0;routindeVar--)
        if(len>obj[routindeVar])
          len = obj[routindeVar];
    }
    else
      throw new IllegalArgumentException("Array especificado não contem ocorrencias");
    
    return len;
  }
  
  /**
   * Recupera o valor mínimo de um array de objetos comparáveis
   * 
   * @param comparable Array de objetos comparáveis Ex.: Date, String...
   * @return Valor de menor valor presente no array de parâmetro
   */
  public static final Comparable<Object> min(Comparable<Object>[] comparable) {
    Comparable<Object> temp = null;
    
    if(comparable.length>0) {
      int routindeVar = comparable.length-1;
      temp = comparable[0];
      
      for(;routindeVar>0;routindeVar--)
        if(temp.compareTo(comparable[routindeVar])>0)
          temp = comparable[routindeVar];
    }
    else
      throw new IllegalArgumentException("Array especificado não contem ocorrencias");
    
    return temp;
  }
  
  /**
   * Recupera o valor mínimo de comparação entre dois objetos comparáveis; em
   * caso de serem encaminhados Objetos distintos é necessário que ambos sejam
   * da mesma classe
   * 
   * @param comparable1 Objeto para comparação
   * @param comparable2 Objeto para comparação
   * @return Valor de menor valor presente entre os dois parâmetros
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public static final Comparable min(Comparable comparable1, Comparable comparable2) {
    return (comparable1.compareTo(comparable2) <= 0) ? comparable1 : comparable2;
  }
  
  /**
   * Recupera o valor máximo de um array de bytes
   * 
   * @param obj Array de numero bytes para pesquisa
   * @return Valor de maior valor presente no array de parâmetro
   */
  public static final byte max(byte[] obj) {
    byte len = 0;
    
    if(obj.length>0) {
      int routindeVar = obj.length-1;
      len = obj[0];
      
      for(;routindeVar>0;routindeVar--)
        if(len<obj[routindeVar])
          len = obj[routindeVar];
    }
    else
      throw new IllegalArgumentException("Array especificado não contem ocorrencias");
    
    return len;
  }
  
  /**
   * Recupera o valor máximo de um array de short
   * 
   * @param obj Array de numero short para pesquisa
   * @return Valor de maior valor presente no array de parâmetro
   */
  public static final short max(short[] obj) {
    short len = 0;
    
    if(obj.length>0) {
      int routindeVar = obj.length-1;
      len = obj[0];
      
      for(;routindeVar>0;routindeVar--)
        if(len<obj[routindeVar])
          len = obj[routindeVar];
    }
    else
      throw new IllegalArgumentException("Array especificado não contem ocorrencias");
    
    return len;
  }
  
  public static final char max(char[] obj) {
    char len = 0;
    
    if(obj.length>0) {
      int routindeVar = obj.length-1;
      len = obj[0];
      
      for(;routindeVar>0;routindeVar--)
        if(len<obj[routindeVar])
          len = obj[routindeVar];
    }
    else
      throw new IllegalArgumentException("Array especificado não contem ocorrencias");
    
    return len;
  }
  
  /**
   * Recupera o valor máximo de um array de int
   * 
   * @param obj Array de int para pesquisa
   * @return Valor de maior valor presente no array de parâmetro
   */
  public static final int max(int[] obj) {
    int len = 0;
    
    if(obj.length>0) {
      int routindeVar = obj.length-1;
      len = obj[0];
      
      for(;routindeVar>0;routindeVar--)
        if(len<obj[routindeVar])
          len = obj[routindeVar];
    }
    else
      throw new IllegalArgumentException("Array especificado não contem ocorrencias");
    
    return len;
  }
  
  /**
   * Recupera o valor máximo de um array de long
   * 
   * @param obj Array de long para pesquisa
   * @return Valor de maior valor presente no array de parâmetro
   */
  public static final long max(long[] obj) {
    long len = 0;
    
    if(obj.length>0) {
      int routindeVar = obj.length-1;
      len = obj[0];
      
      for(;routindeVar>0;routindeVar--)
        if(len<obj[routindeVar])
          len = obj[routindeVar];
    }
    else
      throw new IllegalArgumentException("Array especificado não contem ocorrencias");
    
    return len;
  }
  
  /**
   * Recupera o valor máximo de um array de float
   * 
   * @param obj Array de numero float para pesquisa
   * @return Valor de maior valor presente no array de parâmetro
   */
  public static final float max(float[] obj) {
    float len = 0;
    
    if(obj.length>0) {
      int routindeVar = obj.length-1;
      len = obj[0];
      
      for(;routindeVar>0;routindeVar--)
        if(len<obj[routindeVar])
          len = obj[routindeVar];
    }
    else
      throw new IllegalArgumentException("Array especificado não contem ocorrencias");
    
    return len;
  }
  
  /**
   * Recupera o valor máximo de um array de double
   * 
   * @param obj Array de numero double para pesquisa
   * @return Valor de maior valor presente no array de parâmetro
   */
  public static final double max(double[] obj) {
    double len = 0;
    
    if(obj.length>0) {
      int routindeVar = obj.length-1;
      len = obj[0];
      
      for(;routindeVar>0;routindeVar--)
        if(len<obj[routindeVar])
          len = obj[routindeVar];
    }
    else
      throw new IllegalArgumentException("Array especificado não contem ocorrencias");
    
    return len;
  }
  
  /**
   * Recupera o valor máximo de um array de objetos comparáveis
   * 
   * @param comparable Array de objetos comparáveis Ex.: Date, String...
   * @return Valor de maior valor presente no array de parâmetro
   */
  public static final Comparable<Object> max(Comparable<Object>[] comparable) {
    Comparable<Object> temp = null;
    
    if(comparable.length>0) {
      int routindeVar = comparable.length-1;
      temp = comparable[0];
      
      for(;routindeVar>0;routindeVar--)
        if(temp.compareTo(comparable[routindeVar])<0)
          temp = comparable[routindeVar];
    }
    else
      throw new IllegalArgumentException("Array especificado não contem ocorrencias");
    
    return temp;
  }
  
  /**
   * Recupera o valor máximo de comparação entre dois objetos comparáveis; em
   * caso de serem encaminhados Objetos distintos é necessário que ambos sejam
   * da mesma classe
   * 
   * @param comparable1 Objeto para comparação
   * @param comparable2 Objeto para comparação
   * @return Valor de maior valor presente entre os dois parâmetros
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public static final Comparable max(Comparable comparable1, Comparable comparable2) {
    return (comparable1.compareTo(comparable2) >= 0) ? comparable1 : comparable2;
  }
  
  public static final VeSDecimal[] MemoryJavaVerify() {
    VeSDecimal memoryJavaMax = new VeSDecimal(Runtime.getRuntime().maxMemory());
    VeSDecimal memoryJavaTotal = new VeSDecimal(Runtime.getRuntime().totalMemory());
    VeSDecimal memoryJavaFree = new VeSDecimal(Runtime.getRuntime().freeMemory());
    VeSDecimal memoryJava100 = new VeSDecimal(100L);
    VeSDecimal memoryJavaAvailable = memoryJava100.subtract( (memoryJavaTotal.subtract(memoryJavaFree)).multiply(100L).divide(memoryJavaMax));
    
    return new VeSDecimal[]{memoryJavaMax.divide(1024L*1024L),
                            memoryJavaTotal.divide(1024L*1024L),
                            (memoryJavaTotal.subtract(memoryJavaFree)).divide(1024L*1024L),
                            memoryJavaAvailable};
  }
  
  /**
   * Compara dois objetos considerando nulos: dois nulos são iguais, um nulo e
   * um objeto são diferentes, e dois objetos são comparados por equals.
   * 
   * @param source1 Objeto a ser comparado a source2
   * @param source2 Objeto a ser comparado a source1
   * @return Resultado da comparação
   */
  public static final boolean NullEquals(Object source1, Object source2) {
    return source1==null ? source2==null : ( source2!=null && source1.equals(source2) );
  }
  
  /**
   * Gera em ordem aleatória todos os valores entre dois valores.
   * 
   * @param startOn Valor inicial para aleatorização
   * @param endOn Valor final para aleatorização
   * @return "Array" de números(int) do intervalo especificado em ordem aleatória
   */
  public static final int[] Random(int startOn, int endOn) {
    int[] vector = new int[(endOn-startOn)+1];
    int[] returned = new int[vector.length];
    Random randomGenerator = new Random(System.currentTimeMillis());
    int randomIndex;
    
    for(int routindeVar = 0; routindeVar < vector.length; routindeVar++)
      vector[routindeVar] = startOn++;
    
    for(int routindeVar = 0; routindeVar < returned.length; routindeVar++) {
      randomIndex = randomGenerator.nextInt(vector.length - routindeVar);
      returned[routindeVar] = vector[randomIndex];
      System.arraycopy( vector, randomIndex+1,
                        vector, randomIndex,
                        vector.length-randomIndex-1 );
    }
    
    return returned;
  }
  
  /**
   * Realiza a duplicação dos atributos não estáticos, não finais e não privados
   * da classe encaminhada e de todas as suas superclasses no estado atual.
   * 
   * @param source Objeto fonte que terá dados duplicados
   * @param target Objeto alvo que receberá dados
   * @throws IllegalAccessException Falha de acesso ao atributo do objeto
   */
  public static final void ObjectCopy(Object source, Object target) throws IllegalAccessException {
    Class<?> classObj,classSource,classTarget = null;
    
    if((classSource = source.getClass()) == (classTarget = target.getClass()))
      for(classObj = classSource; ; ) {
        Field[] fieldAtualClass = classObj.getDeclaredFields();
        
        for(int atualField = 0; atualField < fieldAtualClass.length; atualField++) {
          int atualFieldModifiers;
          if( !(
                Modifier.isStatic(atualFieldModifiers = fieldAtualClass[atualField].getModifiers())
                || Modifier.isFinal(atualFieldModifiers)
                || Modifier.isPrivate(atualFieldModifiers)
              )
            )
          {
            fieldAtualClass[atualField].setAccessible(true);
            fieldAtualClass[atualField].set(target, fieldAtualClass[atualField].get(source));
          }
        }
        
        if((classObj = classObj.getSuperclass()) == Object.class)
          break;
      }
    else
        throw new IllegalArgumentException("Source and target objects must be same class");
  }
  
  public static final Serializable ByteToObject(byte[] object) throws IOException, ClassNotFoundException {
    return ByteToObject(object, true);
  }
  
  public static final Serializable ByteToObject(byte[] object, boolean decompress) throws IOException, ClassNotFoundException {
    return StreamToObject(new ByteArrayInputStream(object), decompress);
  }
  
  public static final Serializable StreamToObject(InputStream stream) throws IOException, ClassNotFoundException {
    return StreamToObject(stream, true);
  }
  
  public static final Serializable StreamToObject(InputStream stream, boolean decompress) throws IOException, ClassNotFoundException {
    return stream == null ? null : (Serializable)new ObjectInputStream(decompress ? new InflaterInputStream(stream) : stream).readObject();
  }
  
  public static final Serializable StreamToObject(InputStream stream, boolean decompress, ObjectInputFilter filter) throws IOException, ClassNotFoundException {
    ObjectInputStream input = new ObjectInputStream(decompress ? new InflaterInputStream(stream) : stream);
    input.setObjectInputFilter(filter);
    return (Serializable)input.readObject();
  }
  
  public static final byte[] ObjectToByte(Serializable object) throws IOException {
    return ObjectToByte(object, true);
  }
  
  public static final byte[] ObjectToByte(Serializable object, boolean compress) throws IOException {
    return ObjectToStream(object, compress).toByteArray();
  }
  
  public static final ByteArrayOutputStream ObjectToStream(Serializable object) throws IOException {
    return ObjectToStream(object, true);
  }
  
  public static final ByteArrayOutputStream ObjectToStream(Serializable object, boolean compress) throws IOException {
    ByteArrayOutputStream stream = null;
    
    if(object != null) {
      ObjectOutputStream output = new ObjectOutputStream(
                                    (compress ? new DeflaterOutputStream((stream = new ByteArrayOutputStream())) : (stream = new ByteArrayOutputStream()))
                                  );
      
      output.writeObject(object);
      
      output.close();
    }
    
    return stream;
  }
  
  public static final String ByteToBase64(byte[] binary) {
    return new String(Base64.encodeBase64(binary));
  }
  
  public static final byte[] Base64ToByte(String base64) {
    return Base64.decodeBase64(base64.getBytes());
  }
  
  public static String converterUTF8(byte[] buffer) {
    if (Charset.defaultCharset() != StandardCharsets.UTF_8)
      return new String(buffer, StandardCharsets.UTF_8);
    else
      return new String(buffer);
  }
  
  public static String converterUTF8(byte[] buffer, int offset, int lenght) {
    if (Charset.defaultCharset() != StandardCharsets.UTF_8)
      return new String(buffer, offset, lenght, StandardCharsets.UTF_8);
    else
      return new String(buffer, offset, lenght);
  }
  
  public static final byte[] CompareXORResults(byte[] encryptResult, byte[] realResult) {
    byte[] returned = new byte[encryptResult.length];
    
    for(int routindeVar = 0; routindeVar < encryptResult.length; routindeVar++)
      returned[routindeVar] = (byte) (encryptResult[routindeVar] ^ realResult[routindeVar % realResult.length]);
    
    return returned ;
  }

  /**
   * Converter que recebe uma string de valores booleanos em 0 e 1 e converte para array de booleanos
   * 
   * @param string String a ser interpretada
   * @param returned Array de booleanos que recebe os valores interpretados
   * @return Array de booleanos(podendo ser vazio)
   */
  public static final boolean[] StringToBoolean(String string, boolean[] returned) {
    for(int routindeVar=0; routindeVar<string.length(); routindeVar++)
      returned[routindeVar] = (string.charAt(routindeVar)=='1');
    
    return returned;
  }
}
