/*
 * Builds a fixed-layout Swing window for batch image work on a chosen folder: the user picks a
 * source folder and an optional PNG logo, sets left and right image numbers, output size,
 * brightness and which image to keep, then runs a two-image compose or a logo-only pass. Each run
 * first copies the source folder into dirTo and hands only that copy to ComposeDoubleImg or
 * ComposeSingleImg, and the confirm button gathers the output images from it for
 * ComposeImageFrame. The fields selectFile, dirTo and logoFile are shared state, and lockSelect
 * re-derives from them and the radio choice which buttons are enabled after each change. The key
 * check in the constructor sets license, which gates the window's visibility and the main button
 * handler.
 */
package com.garnobex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.fenvatra.KeyChecker2;
import net.melvetec.FileUtility;
import net.melvetec.Utility;

public class ImgEffectTool extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;

	private KeyChecker2 keyChecker = null;

	private JLabel folderLabel = new JLabel();
	private JTextField folderTextField = new JTextField();
	private JLabel optionLabel = new JLabel();
	private File selectFile = null;
	private File dirTo = null;
	private JButton button = new JButton("選択");
	private File logoFile = null;
	private JTextField logoTextField = new JTextField();
	private JSpinner leftImageIndexField = new JSpinner();
	private JSpinner rightImageIndexField = new JSpinner();
	private JButton makeButton = new JButton("合成");

	private JButton makeSingleButton = new JButton("ロゴ");

	private JButton showImageButton = new JButton("確認");

	private JFileChooser filechooser = null;

	private JSpinner sizeSpinner = null;

	// 最終画像に使用する画像の選択肢
	private ButtonGroup optionLeaveFileGroup = new ButtonGroup();
	private JRadioButton radioNone = new JRadioButton("なし");
	private JRadioButton radioTwo = new JRadioButton("合成");
	private JRadioButton radioOne = new JRadioButton("1枚目");

	private JSlider contrastSlider = null;

	/**
	 * Starts true but is overwritten in the constructor with the result of the key check.
	 */
	private boolean license = true;

	private ComposeImageFrame composeImageFrame = new ComposeImageFrame();

	/**
	 * The frame is made visible only when the constructor's key check left license true.
	 */
	public static void main(String[] args) {
		ImgEffectTool frame = new ImgEffectTool();
		// フレームをクローズした場合に発生する処理を選択します。
		// ここでは、プログラムが終了するように設定しています。
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// フレームのサイズを設定します。
		frame.setBounds(10, 10, 380, 390);
		// フレームのタイトルを設定します。
		frame.setTitle("一括画像加工ツール");

		frame.setResizable(false);

		// フレームを表示します。
		frame.setVisible(frame.license);

	}

	/**
	 * The key, IP, host and user name are read before checkKey runs, and the outcome is logged;
	 * lockSelect then runs while no folder is chosen, so the compose, logo and confirm buttons
	 * start disabled.
	 */
	ImgEffectTool() {
		KeyChecker2 keyChecker = new KeyChecker2();
		keyChecker.readKey();
		keyChecker.readIp();
		keyChecker.readHost();
		keyChecker.readUserName();

		license = keyChecker.checkKey("effect");
		keyChecker.insertLog("effect", license);

		lockSelect();

		button.addActionListener(this);
		makeButton.addActionListener(this);
		makeSingleButton.addActionListener(this);
		showImageButton.addActionListener(this);

		JPanel panel = new JPanel();
		// With no layout manager every child needs its own setBounds, or it stays at zero size and
		// is not shown.
		panel.setLayout(null);

		// The message stays empty when the key check fails, and the support page is opened
		// instead.
		String text = "";
		if (license) {
			text = "<html>画像素材が入っているフォルダーを選択して下さい</html>";
		} else {
			Utility.openURI("http://vendor.example/support/?p=255");
		}
		JLabel message = new JLabel(text);
		message.setBounds(5, 5, 300, 30);
		panel.add(message);

		folderLabel.setText("フォルダー");
		folderLabel.setBounds(5, 40, 70, 30);
		panel.add(folderLabel);

		folderTextField.setBounds(75, 40, 160, 30);
		folderTextField.setEditable(false);
		panel.add(folderTextField);

		button.setBounds(240, 40, 60, 30);
		panel.add(button);

		JLabel logoLabel = new JLabel();
		logoLabel.setText("ロゴ");
		logoLabel.setBounds(5, 75, 70, 30);
		panel.add(logoLabel);

		logoTextField.setBounds(75, 75, 160, 30);
		logoTextField.setEditable(false);
		panel.add(logoTextField);

		// 選択ボタン
		JButton selectLogoBtn = new JButton("選択");
		selectLogoBtn.setBounds(240, 75, 60, 30);
		panel.add(selectLogoBtn);

		// Captured so the anonymous listener below can pass the frame as the dialog owner, since
		// this inside it would be the listener.
		Component parent = this;

		selectLogoBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens at the last chosen logo; while logoFile is null the chooser starts in its
				// default directory.
				JFileChooser folderChooser = new JFileChooser(logoFile);
				FileFilter filter = new FileNameExtensionFilter("PNGファイル(*.png)", "png");
				folderChooser.setFileFilter(filter);
				int selected = folderChooser.showOpenDialog(parent);
				if (selected == JFileChooser.APPROVE_OPTION) {
					logoFile = folderChooser.getSelectedFile();
					logoTextField.setText(folderChooser.getName(logoFile));
				}
				// Runs even on cancel so the logo button state always matches logoFile.
				lockSelect();
			}
		});

		// クリアボタン
		JButton clearLogoBtn = new JButton("ｸﾘｱ");
		clearLogoBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing the logo makes lockSelect disable the logo-only button.
				logoFile = null;
				logoTextField.setText("");
				lockSelect();
			}
		});

		clearLogoBtn.setBounds(305, 75, 60, 30);
		panel.add(clearLogoBtn);

		JLabel selectImageLabel = new JLabel("素材画像");
		selectImageLabel.setBounds(5, 120, 300, 30);
		panel.add(selectImageLabel);

		JLabel leftLabel1 = new JLabel("左");
		leftLabel1.setBounds(75, 120, 30, 30);
		panel.add(leftLabel1);

		// Spinner values are 1-based within 1 to 50; actionPerformed subtracts one to get
		// zero-based indexes.
		leftImageIndexField = new JSpinner(new SpinnerNumberModel(1, 1, 50, 1) // 現在、最小値、最大値、ステップ
		);
		((JSpinner.NumberEditor) leftImageIndexField.getEditor()).getFormat().setGroupingUsed(false);
		leftImageIndexField.setValue(1);
		leftImageIndexField.setBounds(110, 120, 40, 30);
		panel.add(leftImageIndexField);

		JLabel leftLabel2 = new JLabel("枚目");
		leftLabel2.setBounds(155, 120, 30, 30);
		panel.add(leftLabel2);

		JLabel rightLabel1 = new JLabel("右");
		rightLabel1.setBounds(220, 120, 30, 30);
		panel.add(rightLabel1);

		rightImageIndexField = new JSpinner(new SpinnerNumberModel(1, 1, 50, 1) // 現在、最小値、最大値、ステップ
		);
		((JSpinner.NumberEditor) rightImageIndexField.getEditor()).getFormat().setGroupingUsed(false);
		rightImageIndexField.setValue(2);
		rightImageIndexField.setBounds(255, 120, 40, 30);
		panel.add(rightImageIndexField);

		JLabel rightLabel2 = new JLabel("枚目");
		rightLabel2.setBounds(300, 120, 30, 30);
		panel.add(rightLabel2);

		optionLabel.setText("オプション");
		optionLabel.setBounds(5, 160, 70, 30);
		panel.add(optionLabel);

		JLabel sizeLabel = new JLabel("出力サイズ");
		sizeLabel.setBounds(75, 170, 300, 30);
		panel.add(sizeLabel);

		// Output size ranges from 100 to 2000 in steps of 50, default 1000; grouping is turned off
		// so the editor shows 1000 rather than 1,000.
		this.sizeSpinner = new JSpinner(
				new SpinnerNumberModel(1000, 100, 2000, 50));

		((JSpinner.NumberEditor) this.sizeSpinner.getEditor()).getFormat().setGroupingUsed(false);

		this.sizeSpinner.setValue(1000);
		this.sizeSpinner.setBounds(170, 170, 70, 30);
		panel.add(this.sizeSpinner);

		JLabel sizeLabel2 = new JLabel("px");
		sizeLabel2.setBounds(255, 170, 60, 30);
		panel.add(sizeLabel2);

		JLabel contrastLabel = new JLabel("明るさ");
		contrastLabel.setBounds(75, 215, 300, 30);
		panel.add(contrastLabel);

		// JSlider作成、範囲は1～5
		contrastSlider = new JSlider(1, 5);

		// Zero is below the minimum, so the slider model clamps it to 1, which getContrast maps to
		// no brightness change.
		contrastSlider.setValue(0);
		// 目盛を付ける
		contrastSlider.setPaintTicks(true);

		// 目盛に対応したラベルを付ける
		contrastSlider.setPaintLabels(true);

		contrastSlider.setPaintTrack(true);
		// Snapping with a tick spacing of 1 keeps the value a whole number from 1 to 5.
		contrastSlider.setSnapToTicks(true);
		// メモリー間の間隔を設定
		contrastSlider.setMajorTickSpacing(1);
		contrastSlider.setToolTipText("'1'の場合は、明るさの調整は行いません。");

		contrastSlider.setBounds(160, 215, 180, 50);

		panel.add(contrastSlider);

		// 最終画像に使用する画像の選択
		JLabel optionLeaveFileLabel = new JLabel("最終画像に使用する画像を選択してください");
		optionLeaveFileLabel.setBounds(75, 260, 300, 30);
		panel.add(optionLeaveFileLabel);

		// The default choice maps to leave type 0 in getLeaveType.
		radioNone.setSelected(true);
		radioNone.setBounds(85, 285, 80, 30);
		radioTwo.setBounds(165, 285, 80, 30);
		radioOne.setBounds(245, 285, 80, 30);
		// Each change re-runs lockSelect because choosing the compose option (type 2) must disable
		// the logo-only button.
		radioNone.addChangeListener(new ChangeRadio());
		radioTwo.addChangeListener(new ChangeRadio());
		radioOne.addChangeListener(new ChangeRadio());

		optionLeaveFileGroup.add(radioNone);
		optionLeaveFileGroup.add(radioTwo);
		optionLeaveFileGroup.add(radioOne);

		panel.add(radioNone);
		panel.add(radioTwo);
		panel.add(radioOne);

		JPanel buttonPanel = new JPanel();

		buttonPanel.add(makeButton);
		buttonPanel.add(makeSingleButton);
		buttonPanel.add(showImageButton);
		// The inner panel keeps its default flow layout, which places the three buttons inside
		// these bounds.
		buttonPanel.setBounds(110, 320, 305, 40);

		panel.add(buttonPanel);

		// JFrameの指示に従って、JPanelをコンテントペインに貼付ける
		getContentPane().add(panel, BorderLayout.CENTER);

		// The folder chooser starts at the home path and accepts only directories.
		File dir = new File(Utility.HOME_PATH());

		filechooser = new JFileChooser(dir);
		filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

	}

	/**
	 * Maps the radio choice to a leave type: none 0, first image 1, compose 2, falling back to 0
	 * if none is selected.
	 */
	private int getLeaveType() {
		if (radioNone.isSelected()) {
			return 0;
		}

		if (radioOne.isSelected()) {
			return 1;
		}

		if (radioTwo.isSelected()) {
			return 2;
		}
		return 0;

	}

	/**
	 * Contrast and leave type are read up front for every event; nothing happens at all unless
	 * license is true.
	 */
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();

		float contrast = getContrast();
		int leaveType = getLeaveType();

		if (license) {
			if (obj == button) {
				int selected = filechooser.showOpenDialog(this);
				if (selected == JFileChooser.APPROVE_OPTION) {
					selectFile = filechooser.getSelectedFile();
					// Output goes to a sibling folder named after the source plus "copy"; for
					// /a/photos that is /a/photoscopy, so the source files are never edited.
					dirTo = new File(selectFile.getParentFile().getAbsolutePath() + File.separator + selectFile.getName() + "copy");
					folderTextField.setText(filechooser.getName(selectFile));
					// A typed path may not exist; lockSelect below then keeps the run buttons
					// disabled.
					if (!selectFile.exists()) {
						JOptionPane.showMessageDialog(this, "フォルダが存在しません。");
					}
				}
				lockSelect();
			}

			// Read once here and used by both run branches.
			int size = (Integer) this.sizeSpinner.getValue();

			if (obj == makeButton || obj == makeSingleButton) {
				if (obj == makeButton) {
					// With the default spinners 1 and 2 this gives indexes 0 and 1.
					int leftIndex = (Integer) this.leftImageIndexField.getValue() - 1;
					int rightIndex = (Integer) this.rightImageIndexField.getValue() - 1;

					boolean logoAll = true;

					// With no logo file this stays NO_OPTION, so no dialog is shown and the second
					// logo pass is skipped.
					int logo = JOptionPane.NO_OPTION;
					if (logoFile != null) {
						logo = JOptionPane.showConfirmDialog(this, "2枚目以降の画像にもロゴを配置しますか？");
						// Cancelling or closing the dialog returns before anything is copied.
						if (logo != JOptionPane.YES_OPTION && logo != JOptionPane.NO_OPTION) {
							return;
						}
					}

					try {
						// Buttons are disabled before the copy, and the finally block re-enables
						// them even when copying or composing throws.
						lock();

						// The source is copied into dirTo again on each run, before composing.
						FileUtility.directoryCopy(selectFile, dirTo);

						ComposeDoubleImg composeImg = new ComposeDoubleImg();
						composeImg.start(logoFile, dirTo, size, leaveType, contrast, leftIndex, rightIndex);

						if (logo == JOptionPane.YES_OPTION) {
							ComposeSingleImg composeEffect = new ComposeSingleImg();
							// Compared with the logo-only call below, this passes 1 instead of 0
							// as the fifth argument, a fixed 0 where the leave type goes, and true
							// for logoAll.
							composeEffect.start(logoFile, dirTo, size, true, 1, 0,
									true, contrast);
							JOptionPane.showMessageDialog(this, "完了しました。");
						}

						// The finally block still calls unlock after this return.
						return;
					} catch (Exception e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(this, e1.getMessage(), "エラー", JOptionPane.ERROR_MESSAGE);
					} finally {
						unlock();
					}
				} else if (obj == makeSingleButton) {
					boolean logoAll = false;

					// Always asks here, because lockSelect enables this button only while an
					// existing logo file is set.
					int logo = JOptionPane.showConfirmDialog(this, "2枚目以降の画像にもロゴを配置しますか？");

					if (logo != JOptionPane.YES_OPTION && logo != JOptionPane.NO_OPTION) {
						return;
					}
					if (logo == JOptionPane.YES_OPTION) {
						logoAll = true;
					}
					try {
						lock();

						FileUtility.directoryCopy(selectFile, dirTo);

						ComposeSingleImg composeEffect = new ComposeSingleImg();
						composeEffect.start(logoFile, dirTo, size, true, 0, leaveType, logoAll, contrast);
						JOptionPane.showMessageDialog(this, "完了しました。");
					} catch (Exception e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(this, e1.getMessage(), "エラー", JOptionPane.ERROR_MESSAGE);
					} finally {
						unlock();
					}
				}
			} else if (obj == showImageButton) {
				showImageFile(dirTo);
			}
		}
	}

	/**
	 * Only the folder and run buttons are disabled; the confirm button stays as it was.
	 */
	private void lock() {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		button.setEnabled(false);
		makeButton.setEnabled(false);
		makeSingleButton.setEnabled(false);

	}

	/**
	 * Re-enables the folder button and leaves the other buttons to lockSelect's rules.
	 */
	private void unlock() {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		button.setEnabled(true);

		lockSelect();
	}

	/**
	 * Example: an existing folder and logo with the compose option selected enables compose and
	 * confirm but disables the logo-only button.
	 */
	private void lockSelect() {

		if (selectFile != null && selectFile.exists()) {
			makeButton.setEnabled(true);
			showImageButton.setEnabled(true);
			int type = getLeaveType();

			if (type != 2 && logoFile != null && logoFile.exists()) {
				makeSingleButton.setEnabled(true);
			} else {
				makeSingleButton.setEnabled(false);
			}
		} else {
			makeButton.setEnabled(false);
			makeSingleButton.setEnabled(false);
			showImageButton.setEnabled(false);
		}

	}

	/**
	 * Concatenates, in the order getItemDirList returns the item folders, each folder's output
	 * images as sorted by getItemImage; an IOException from set is shown as an error dialog.
	 */
	public void showImageFile(File brandDir) {

		List<File> imageFileList = new ArrayList<>();

		List<File> itemDirList = ComposeBase.getItemDirList(brandDir);

		for (File itemDir : itemDirList) {
			List<File> imageFile = getItemImage(itemDir);

			imageFileList.addAll(imageFile);
		}

		try {
			composeImageFrame.set(imageFileList);

			composeImageFrame.setVisible(true);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "エラー", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Keeps only plain files whose names pass ComposeBase.isOutput or start with "zzz.", sorted by
	 * String.compareTo on the name, which is case-sensitive and character-wise, so "10.jpg" sorts
	 * before "2.jpg".
	 */
	public static List<File> getItemImage(File itemDir) {
		List<File> itemImgList = new ArrayList<File>();

		Comparator<File> comparator = new Comparator<File>() {

			@Override
			public int compare(File f1, File f2) {

				String name1 = f1.getName();
				String name2 = f2.getName();

				return name1.compareTo(name2);

			}
		};

		for (File itemImage : itemDir.listFiles()) {
			if (itemImage.isFile()) {
				if (ComposeBase.isOutput(itemImage.getName()) || itemImage.getName().startsWith("zzz.")) {
					itemImgList.add(itemImage);
				}
			}

		}
		Collections.sort(itemImgList, comparator);

		return itemImgList;
	}

	/**
	 * Button change events also fire for rollover and press, so lockSelect may run often; it only
	 * sets enabled flags, so repeated calls give the same result.
	 */
	class ChangeRadio implements ChangeListener {

		public void stateChanged(ChangeEvent e) {
			lockSelect();

		}

	}

	/**
	 * Maps slider 1 to 5 onto a factor from 1.00 to 1.20 in 0.05 steps; for example 3 gives 1 +
	 * 0.05 × 2 = 1.10.
	 */
	float getContrast() {

		int sliderValue = contrastSlider.getValue();
		return 1 + 0.05f * (sliderValue - 1);
	}

}
