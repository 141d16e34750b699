/*
 * Implements the RC4 stream cipher over char arrays. The public constructor runs the key schedule,
 * which fills a 256-entry permutation from the key. crypt generates keystream from a copy of that
 * state, XORs it into out, and returns the copy with its advanced indices, so the given key object
 * is left unchanged and the returned one continues the stream.
 */
package br.gov.pi.tce.sagres.utils;

public class Rc4Cipher {
   
  char[] state = new char[256];
  short indexX;  
  short indexY; 

  public Rc4Cipher(char[] keyData) { 

    // Initialize the state array.
    for (short counter = 0; counter < 256; counter++) { 
      state[counter] = (char) counter; 
    }
    indexX = 0;  
    indexY = 0;  
    short index1 = 0;  
    short index2 = 0;  

    // The key is cycled through: a 5-char key is read at positions 0 to 4 again and again, and a
    // zero-length key throws on keyData[0].
    for (short counter = 0; counter < 256; counter++) { 
      // Make a first swap.
      index2 = (short) (((char) keyData[index1] + state[counter] + index2) % 256);  
      char swap = state[counter];
      state[counter] = state[index2];
      state[index2] = swap;
      // Start over with the first character of the key data array.
      index1 = (short) ((index1 + 1) % keyData.length); 
    }
  }

  private Rc4Cipher(char[] state, short indexX, short indexY) {
    System.arraycopy(state, 0, this.state, 0, state.length);
    this.indexX = indexX;
    this.indexY = indexY;
  }

  public static Rc4Cipher crypt(char[] buffer, char[] out, Rc4Cipher key) {
    // Returns null without touching out when out is too short for the input.
    if (out.length < buffer.length) {
      return null;
    }
    Rc4Cipher key2 = new Rc4Cipher(key.state, key.indexX, key.indexY);
    short x = key2.indexX; 
    short y = key2.indexY; 
    char swap;
    short xorIndex;  
    for (int counter = 0; counter < buffer.length; counter++) {
      x = (short) ((x + 1) % 256); 
      y = (short) ((key2.state[x] + y) % 256);
      swap = key2.state[x];
      key2.state[x] = key2.state[y];
      key2.state[y] = swap;
      xorIndex = (short) ((key2.state[x] + key2.state[y]) % 256);
      // Keystream values lie in 0..255, so only the low byte of each char is changed.
      out[counter] = (char) (buffer[counter] ^ key2.state[xorIndex]);
    }
    key2.indexX = x;
    key2.indexY = y;
    return key2;
  }

}
