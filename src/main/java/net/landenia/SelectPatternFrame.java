/*
 * Shows layouts as toggle buttons in a vertical scrolling list. set rebuilds the buttons and
 * setSelectedLayout marks the matching one. A click stores the clicked button's layout and hides
 * the dialog, so the caller reads getSelectedLayout afterwards.
 */
package net.landenia;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * レイアウトを選択するダイアログ。
 * レイアウトをプレビューと名前のボタンで並べ、クリックされたレイアウトを保持して閉じる。
 */
public class SelectPatternFrame extends JDialog {

	private JPanel panel = new JPanel();

	private LayoutInfo selectedLayout = null;

	public SelectPatternFrame() {

		setTitle("レイアウト選択");
		setSize(230, 600);

		// ScrollPaneをダイアログに追加する
		getContentPane().add(new JScrollPane(panel), BorderLayout.CENTER);

		//BoxLayoutでレイアウトマネージャを生成
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	}

	/**
	 * レイアウト一覧をパネルに表示する
	 *
	 * @param layoutList レイアウト一覧
	 */
	public void set(List<LayoutInfo> layoutList) {

		// パネルを一旦空にする
		panel.removeAll();

		for (LayoutInfo layout : layoutList) {
			LayoutButton button = new LayoutButton(layout);
			// クリックされたレイアウトを保持して閉じる
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					selectedLayout = ((LayoutButton) e.getSource()).layout;
					setVisible(false);
				}
			});
			panel.add(button);
		}
		// Reapplies the earlier selection to the new buttons. revalidate is needed because the
		// children changed after layout.
		setSelectedLayout(selectedLayout);
		panel.revalidate();
	}

	/**
	 * 選択中のレイアウトを設定し、そのボタンを押された状態にする
	 */
	public void setSelectedLayout(LayoutInfo layout) {
		selectedLayout = layout;
		for (Component component : panel.getComponents()) {
			// The cast holds because set adds only LayoutButton instances to the panel.
			LayoutButton button = (LayoutButton) component;
			// Matches by identity, so an equal but distinct LayoutInfo selects no button, and null
			// clears them all.
			button.setSelected(button.layout == layout);
		}
	}

	public LayoutInfo getSelectedLayout() {
		return selectedLayout;
	}

	private class LayoutButton extends JToggleButton {
		LayoutInfo layout = null;

		public LayoutButton(LayoutInfo layout) {
			super(layout.getName(), new ImageIcon(layout.bi));
			this.layout = layout;
			// プレビューの下に名前を表示する
			setVerticalTextPosition(BOTTOM);
			setHorizontalTextPosition(CENTER);
			setAlignmentX(CENTER_ALIGNMENT);
		}
	}
}
