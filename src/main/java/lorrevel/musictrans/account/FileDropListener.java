/*
 * Lets the window accept files dragged onto it and opens the first dropped path through
 * MainWindow.openFile. dragEnter and dragOperationChanged both turn a default operation into a
 * copy when the source allows copying, and refuse other operations once a supported file type is
 * chosen. drop then reads the paths from the event.
 */
package lorrevel.musictrans.account;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.FileTransfer;

final class FileDropListener implements DropTargetListener {
	private FileTransfer transfer;
	private MainWindow owner;

	FileDropListener(MainWindow owner, FileTransfer fileTransfer) {
		this.owner = owner;
		this.transfer = fileTransfer;
	}

	@Override
	public final void dragEnter(final DropTargetEvent event) {
		// A default request becomes a copy if the source offers copying; otherwise the drop is
		// refused.
		if (event.detail == DND.DROP_DEFAULT) {
			if ((event.operations & DND.DROP_COPY) != 0) {
				event.detail = DND.DROP_COPY;
			} else {
				event.detail = DND.DROP_NONE;
			}
		}
		// Picks the first offered type the file transfer can read, and only a copy is allowed for
		// it.
		for (int i = 0; i < event.dataTypes.length; i++) {
			if (transfer.isSupportedType(event.dataTypes[i])) {
				event.currentDataType = event.dataTypes[i];
				if (event.detail != DND.DROP_COPY) {
					event.detail = DND.DROP_NONE;
				}
				break;
			}
		}
	}

	@Override
	public final void dragLeave(final DropTargetEvent event) {
	}

	@Override
	public final void dragOperationChanged(final DropTargetEvent event) {
		if (event.detail == DND.DROP_DEFAULT) {
			if ((event.operations & DND.DROP_COPY) != 0) {
				event.detail = DND.DROP_COPY;
			} else {
				event.detail = DND.DROP_NONE;
			}
		}
		if (transfer.isSupportedType(event.currentDataType)) {
			if (event.detail != DND.DROP_COPY) {
				event.detail = DND.DROP_NONE;
			}
		}
	}

	@Override
	public final void dragOver(final DropTargetEvent event) {
	}

	@Override
	public final void drop(final DropTargetEvent event) {
		if (transfer.isSupportedType(event.currentDataType)) {
			// FileTransfer hands dropped paths over as a String array; only the first is opened,
			// and an empty array opens nothing.
			String[] fileNames = (String[]) event.data;
			if (fileNames.length > 0) {
				owner.openFile(fileNames[0]);
			}
		}
	}

	@Override
	public final void dropAccept(final DropTargetEvent event) {
	}
}
