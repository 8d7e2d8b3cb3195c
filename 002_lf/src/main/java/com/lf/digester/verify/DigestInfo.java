package com.lf.digester.verify;

import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;

/**
 * An instance of <code>DigestInfo</code> stores important information about a
 * digest operation.
 */
public class DigestInfo
{
	// Name of the digest algorithm
	private String algorithm;
	
	// Digest value
	private byte[] digest;
	
	// Digest value as a hexadecimal string
	private String hexDigest;
	
	// The position in the file at which the digest operation ends
	private long position;

	/**
	 * Only available at design time; throws an InstantiationException otherwise.
	 */
	public DigestInfo() throws InstantiationException
	{
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");		
	}
	
	/**
	 * Creates and initializes the DigestInfo. The algorithm must not be null
	 * and the position must not be negative.
	 */
	public DigestInfo(String algorithm, byte[] digest, String hexDigest, long position)
	{
		if (algorithm == null) throw new NullPointerException();
		
		this.algorithm = algorithm;
		setDigest(digest);
		setHexDigest(hexDigest);
		setPosition(position);
	}
	
	@Override
	public String toString() { return (hexDigest == null) ? "" : hexDigest; }
	
	public boolean matchesEntry(DigestInfo entry)
	{
		if ((this.getAlgorithm() != null) && (entry.getAlgorithm() == null)) return false;
		if ((this.getAlgorithm() == null) && (entry.getAlgorithm() != null)) return false;
		if ((this.getAlgorithm() != null) && (entry.getAlgorithm() != null))
		{
			if (!this.getAlgorithm().equals(entry.getAlgorithm())) return false;
		}
		
		if ((this.getDigest() != null) && (entry.getDigest() == null)) return false;
		if ((this.getDigest() == null) && (entry.getDigest() != null)) return false;
		if ((this.getDigest() != null) && (entry.getDigest() != null))
		{
			if (!ArrayUtils.areEqual(this.getDigest(), entry.getDigest())) return false;
		}
		
		if ((this.getHexDigest() != null) && (entry.getHexDigest() == null)) return false;
		if ((this.getHexDigest() == null) && (entry.getHexDigest() != null)) return false;
		if ((this.getHexDigest() != null) && (entry.getHexDigest() != null))
		{
			if (!this.getHexDigest().equals(entry.getHexDigest())) return false;
		}
		
		if (this.getPosition() != entry.getPosition()) return false;
		
		return true;
	}
		
	public String getAlgorithm() { return algorithm; }
	
	public byte[] getDigest() { return digest; }
	
	public void setDigest(byte[] digest) { this.digest = digest; }
	
	public String getHexDigest() { return hexDigest; }
	
	public void setHexDigest(String hexDigest) { this.hexDigest = hexDigest; }
	
	public long getPosition() { return position; }
	
	public void setPosition(long position)
	{
		if (position < 0) throw new IllegalArgumentException("Position must be >= 0");
		this.position = position;
	}

}
