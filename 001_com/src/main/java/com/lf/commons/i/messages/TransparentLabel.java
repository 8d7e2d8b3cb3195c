/*
 * Paints a JLabel through a constant alpha blend, set as a 0–100 transparency percentage and
 * applied around the standard label painting.
 */
package com.lf.commons.i.messages;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

public class TransparentLabel extends JLabel
{
  private float alpha = 1.0f;
  private int transparency = 100;
  
  
  @Override
  protected void paintComponent(Graphics g) 
  {
    Graphics2D g2 = (Graphics2D) g;
    Composite orig = g2.getComposite();
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
    super.paintComponent(g);
    g2.setComposite(orig);
    
  }
 
  //0 = opaque; 100 = fully transparent
  public void setTransparency(int value)
  {
    if ((value >= 0) && (value <= 100))
    {
      // The percentage is inverted into alpha: for example, 25 gives (100 - 25) / 100 = 0.75.
      // Out-of-range values change nothing and throw.
      this.alpha = (float)((100.0f - value) / 100.0);
      this.transparency = value;
    }
    else
      throw new IllegalArgumentException("Invalid transparency level " + value + " (0-100%)");
  }  
  
  
  public int getTransparency()
  {
    return this.transparency;
  }
  
  
}
