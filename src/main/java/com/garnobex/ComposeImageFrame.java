/*
 * A narrow, fixed-size window that lists images top to bottom as 130x130 thumbnails. Each
 * thumbnail is captioned with the file name and its folder's name. Every entry is a button that
 * paints only its thumbnail and caption; clicking one opens the image's folder in the system file
 * browser. Each call to set replaces the whole list.
 */
package com.garnobex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ComposeImageFrame extends JFrame {

	private JPanel panel = new JPanel();

	public ComposeImageFrame() {

		setResizable(false);

		setTitle("画像確認");

		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle desktopBounds = env.getMaximumWindowBounds();

		int width = 210;
		// Takes nearly the full usable screen height: 20 pixels less than getMaximumWindowBounds,
		// which already leaves out task bars.
		int height = (int) (desktopBounds.getHeight() - 20);

		setSize(new Dimension(width, height));

		JScrollPane scrollPane = new JScrollPane(panel);
		// Repaints the list whenever the viewport scrolls, so the thumbnails are redrawn at their
		// new positions.
		scrollPane.getViewport().addChangeListener(
				new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						panel.repaint();
					}
				});
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		BoxLayout boxlayout = new BoxLayout(panel, BoxLayout.Y_AXIS);

		panel.setLayout(boxlayout);
	}

	public void set(List<File> fileList) throws IOException {

		// Clears earlier entries so each call shows only the new list.
		panel.removeAll();

		for (File imageFile : fileList) {

			MyJButton imagePanel = new MyJButton(imageFile);

			imagePanel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The cast holds because this listener is only ever added to MyJButton
					// instances.
					MyJButton myJButton = (MyJButton) e.getSource();

					File dir = myJButton.image.getParentFile();

					try {
						// On platforms without Desktop support, a click does nothing.
						if (Desktop.isDesktopSupported()) {
							Desktop.getDesktop().open(dir);
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			});

			imagePanel.setLayout(new BoxLayout(imagePanel, BoxLayout.Y_AXIS));

			ImageIcon imageIcon = new ImageIcon();
			// An unreadable file throws IOException out of set, and entries already added stay in
			// the panel.
			BufferedImage image = ImageIO.read(imageFile);
			image = ResizeImage.resize(image, 130, 130);
			imageIcon.setImage(image);

			JLabel imageLabel = new JLabel(imageIcon);
			imageLabel.setBackground(Color.WHITE);
			imagePanel.add(imageLabel);

			String name = imageFile.getParentFile().getName();

			JLabel label = new JLabel();
			label.setText(imageFile.getName() + " - " + name);

			label.setSize(130, 20);
			imagePanel.add(label);

			panel.add(imagePanel);
		}
		// 表示中に呼ばれても、並べ直して古い画像の跡を消す
		panel.revalidate();
		panel.repaint();
	}

	/**
	 * Button that remembers the file it shows. The empty paintComponent suppresses the button's
	 * own drawing, so only the child labels appear while it still receives clicks.
	 */
	private class MyJButton extends JButton {
		File image = null;

		public MyJButton(File image) {
			this.image = image;
		}

		protected void paintComponent(Graphics g) {
			// ボタン自体は描画しない
		}
	}
}
