/*
 * Shows a vertical, scrollable list of image thumbnails, each captioned with its file name and
 * parent folder; clicking one opens that folder in the system file browser. The constructor builds
 * a fixed-width frame almost as tall as the usable screen. set replaces the list contents, so it
 * can be called again to show a new list. Each item is a MyJButton that paints nothing itself and
 * only carries its file and its child labels.
 */
package net.landenia;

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
		// The height is the usable desktop height less 20 pixels, so 1040 becomes 1020; the width
		// stays 210.
		int height = (int) desktopBounds.getHeight() - 20;
		setSize(new Dimension(width, height));



		 // ScrollPaneのインスタンスを生成
		JScrollPane scrollPane = new JScrollPane(panel);

		 // Viewportで変化を検知できるようにする
		scrollPane.getViewport().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {

				// The panel is repainted on every viewport change, so the items are redrawn while
				// the view scrolls.
				panel.repaint();
			}
		});
		 // ScrollPaneをFrameに追加する
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		//BoxLayoutでレイアウトマネージャを生成
		BoxLayout boxlayout = new BoxLayout(panel, BoxLayout.Y_AXIS);

		//レイアウトマネージャの設定
		panel.setLayout(boxlayout);

	}

	/**
	 * 画像ファイル一覧をパネルに表示する
	 *
	 * @param  fileList 画像ファイル一覧
	 */
	public void set(List<File> fileList) throws IOException {

		// パネルを一旦空にする
		panel.removeAll();

		for (File imageFile : fileList) {

			//アイテム本体
			MyJButton imagePanel = new MyJButton(imageFile);
			//アイテムがクリックされたらフォルダを開く
			imagePanel.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {



					// The source is the clicked MyJButton, whose image field gives the folder to
					// open.
					MyJButton myJButton = (MyJButton) e.getSource();

					File dir = myJButton.image.getParentFile();

					try {
						// Without desktop support the click does nothing.
						if (Desktop.isDesktopSupported()) {
						    Desktop.getDesktop().open(dir);
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}


				}
			});
			//レイアウトマネージャの設定
			imagePanel.setLayout(new BoxLayout(imagePanel, BoxLayout.Y_AXIS));


			ImageIcon imageIcon = new ImageIcon();
			// An IOException from reading stops the loop and leaves the earlier items in the
			// panel.
			BufferedImage image = ImageIO.read(imageFile);

			// Thumbnails are scaled by ResizeImage.resizeHeight to a height of 130.
			image = ResizeImage.resizeHeight(image, 130);
			imageIcon.setImage(image);
			JLabel imageLabel = new JLabel(imageIcon);
			imageLabel.setBackground(Color.white);

			imagePanel.add(imageLabel);

			String name = imageFile.getParentFile().getName();

			JLabel label = new JLabel();
			// A file /pics/trip/x.png is captioned "x.png - trip".
			label.setText(imageFile.getName() + " - " + name );
			label.setSize(130, 20);
			imagePanel.add(label);

			// パネルを追加する
			panel.add(imagePanel);


		}
		// 表示中に呼ばれても、並べ直して古い画像の跡を消す
		panel.revalidate();
		panel.repaint();

	}

    private class MyJButton extends JButton{
    	File image = null;

    	public MyJButton(File image){

    		this.image = image;

    	}

        // ボタン自体の描画は行わない
        @Override
        protected void paintComponent(Graphics g) {
        }
    }


}
