package com.lf.commons.lookandfeel.jgoodies;

/**
 * This class represents the JGoodies "Plastic3D" look and feel, with the
 * colour themes of {@link PlasticTheme}.
 */
public class Plastic3DTheme extends PlasticTheme {

	public static final String lookAndFeelClass = "com.jgoodies.looks.plastic.Plastic3DLookAndFeel";

	public Plastic3DTheme() {
		super(lookAndFeelClass);
	}
}
